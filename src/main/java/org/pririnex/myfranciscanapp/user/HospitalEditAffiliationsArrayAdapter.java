/*
 * Binds a sectioned list of hospitals that mixes region header rows with hospital rows, each
 * hospital row carrying a checkbox for selection and a radio button for choosing one primary
 * location. getView picks the header or hospital layout from getItemViewType, reuses that layout's
 * holder from the view tag and fills it from the adapter's own copy of the list. Click listeners
 * on each row's checkbox and radio update the model flags, hospitalid, primarylocation and
 * clickedRadioButtonPosition. getView reads that state again when rows rebind after
 * notifyDataSetChanged. updateWithSavedList seeds the same state from saved ids and redraws.
 */
package org.pririnex.myfranciscanapp.user;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.RoundedImageView;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;

class HospitalEditAffiliationsArrayAdapter extends ArrayAdapter<HospitalAffiliationsModel> {
    /**
     * Ids, as strings, of the hospitals the user checked, in check order; a check adds one, an
     * uncheck removes one, and updateWithSavedList replaces them all. Its size right after an add
     * decides whether the new row becomes primary automatically.
     */
    ArrayList<String> hospitalid = new ArrayList<>();
    /**
     * Id of the primary hospital, or the text "null" when none is chosen; set by a radio tap, by
     * the first checked hospital and by updateWithSavedList.
     */
    String primarylocation = "null";
    /**
     * Index of the row whose radio button was clicked, or made primary as the first checked, or
     * restored by updateWithSavedList; -1 means none. Only this row's radio is drawn checked on rebind, so the model's PSelected flag
     * is overridden.
     */
    private int clickedRadioButtonPosition = -1;
    /**
     * Holders of the row bound most recently; getView fills one and nulls the other, so only the
     * one matching the current row's type is usable.
     */
    private ViewHolder viewHolder = null;
    private ViewHolderHeader viewHolderHeader = null;
    private Context context;
    /**
     * Copy of the constructor's list; getCount, getItem and every listener index into this copy by
     * row position.
     */
    private ArrayList<HospitalAffiliationsModel> selectedhospital;

    HospitalEditAffiliationsArrayAdapter(Context context, int resourceId,
                                         ArrayList<HospitalAffiliationsModel> selectedhospital) {
        super(context, resourceId, selectedhospital);
        this.context = context;
        this.selectedhospital = new ArrayList<>();
        this.selectedhospital.clear();
        this.selectedhospital.addAll(selectedhospital);
    }

    public int getCount() {
        return selectedhospital.size();
    }

    public HospitalAffiliationsModel getItem(int position) {
        return selectedhospital.get(position);
    }

    /**
     * Ids come from the model's hashCode, so they are only as stable as that hashCode.
     */
    public long getItemId(int position) {
        return selectedhospital.get(position).hashCode();
    }

    /**
     * Two row layouts, header and hospital, so the list keeps a separate recycle pool for each and
     * a convertView always matches the type of the row it is reused for.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 is a section header row and type 1 a hospital row; getView branches on exactly these
     * values.
     */
    public int getItemViewType(int position) {
        return getItem(position).isSectionHeader() ? 0 : 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // assign the view we are converting to a local variable
        View v = convertView;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int type = getItemViewType(position);

        if (type == 0) {
            if (v == null) {
                // inflate the layout
                v = mInflater.inflate(R.layout.section_header,
                        parent, false);
                viewHolderHeader = new ViewHolderHeader();
                // set up the ViewHolder
                viewHolderHeader.txt_header = v.findViewById(R.id.section_header);
                // The holder is stored with the layout id as its key, so header views and hospital
                // views each look up their own tag.
                v.setTag(R.layout.section_header, viewHolderHeader);
                viewHolder = null;

            } else {
                viewHolderHeader = (ViewHolderHeader) v.getTag(R.layout.section_header);
                viewHolder = null;
            }
        } else if (type == 1) {
            if (v == null) {
                // inflate the layout
                v = mInflater.inflate(
                        R.layout.hospitalaffiliations_list_item_name, null);

                viewHolder = new ViewHolder();
                viewHolder.name = v.findViewById(R.id.txt_ha_name);
                viewHolder.home = v.findViewById(R.id.txt_ha_town);
                viewHolder.section_btm = v.findViewById(R.id.section_bottom);
                viewHolder.chk_hospitallist = v.findViewById(R.id.chk_box_ha_list);
                viewHolder.rbt_primarylocation = v.findViewById(R.id.rbtn_pl);
                // The underline marks the radio as the "Make this my primary location." prompt;
                // paint flags are set to 0 once the row is primary.
                viewHolder.rbt_primarylocation.setPaintFlags(viewHolder.rbt_primarylocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.img_hospital = v.findViewById(R.id.img_ha_list);

                v.setTag(R.layout.hospitalaffiliations_list_item_name, viewHolder);
                viewHolderHeader = null;
            } else {
                viewHolder = (ViewHolder) v.getTag(R.layout.hospitalaffiliations_list_item_name);
                viewHolderHeader = null;
            }
        }

        if (type == 0) {
            HospitalAffiliationsModel state = selectedhospital.get(position);
            // A header row shows only the region name, with each word capitalized.
            viewHolderHeader.txt_header.setText(WordUtils.capitalize(state.getRegion()));
        } else {
            final HospitalAffiliationsModel state = selectedhospital.get(position);
            // The bottom separator closes a section: it is shown on the final row of the list or
            // on a row followed by a header. Example with Header, A, B, Header, C: B and C show
            // it, A hides it.
            if (position == selectedhospital.size() - 1) {
                viewHolder.section_btm.setVisibility(View.VISIBLE);
            } else {
                HospitalAffiliationsModel nextState = selectedhospital.get(position + 1);
                if (nextState.isSectionHeader()) {
                    viewHolder.section_btm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.section_btm.setVisibility(View.GONE);
                }
            }
            viewHolder.name.setText(state.getName());
            // The address spans two lines: address1, then "city, state zip".
            viewHolder.home.setText(state.getAddress1() + "\r\n" + state.getCity()
                    + ", " + state.getState() + " " + state.getZip());
            viewHolder.chk_hospitallist.setChecked(state.isSelected());

            if (state.getImage() != null) {
                Picasso.with(context)
                        .load(state.getImage())
                        .transform(new CircleTransform())
                        .resize(192, 192)
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .into(viewHolder.img_hospital);
            } else {
                // Without an image, the ic_profile drawable goes through the same circular 192x192
                // pipeline, so every row's image has the same shape.
                Picasso.with(context)
                        .load(R.drawable.ic_profile)
                        .transform(new CircleTransform())
                        .resize(192, 192)
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .into(viewHolder.img_hospital);
            }

            // The checked-change listener is cleared before setChecked, so binding a recycled
            // checkbox fires no listener; selection logic runs in the click listener, which reacts
            // only to taps.
            viewHolder.chk_hospitallist
                    .setOnCheckedChangeListener(null);
            // Set the Item State
            viewHolder.chk_hospitallist.setChecked(state.isSelected());
            viewHolder.rbt_primarylocation.setChecked(state.isPSelected());

            viewHolder.chk_hospitallist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row comes from the position tag set at the end of getView, so a recycled
                    // view acts on the row it currently shows; the radio is found through the
                    // checkbox's parent layout.
                    CheckBox chk = (CheckBox) v;
                    View linearLayout = (View) v.getParent();
                    RadioButton rbt_primarylocation = linearLayout.findViewById(R.id.rbtn_pl);
                    int pos = (Integer) v.getTag();
                    HospitalAffiliationsModel _state = selectedhospital.get(pos);
                    if (chk.isChecked()) {
                        _state.setSelected(chk.isChecked());
                        rbt_primarylocation.setVisibility(View.VISIBLE);
                        hospitalid.add(_state.getId().toString());
                        rbt_primarylocation.setVisibility(View.VISIBLE);
                        // A size of 1 right after the add means this is the only checked hospital,
                        // so it becomes primary. Example: with nothing checked, checking row 3
                        // makes it primary; checking row 5 next leaves row 3 primary.
                        if (hospitalid.size() == 1) {
                            rbt_primarylocation.setChecked(true);
                            primarylocation = _state.getId().toString();
                            rbt_primarylocation.setText("This is my primary location.");
                            rbt_primarylocation.setPaintFlags(0);
                            clickedRadioButtonPosition = pos;
                        }
                    } else {
                        // Removes one entry equal to this id string.
                        hospitalid.remove(_state.getId().toString());
                        _state.setSelected(false);
                        _state.setPSelected(false);
                        rbt_primarylocation.setVisibility(View.GONE);

                        // Unchecking the row whose radio was checked clears primarylocation back
                        // to "null", its radio and clickedRadioButtonPosition, and, while other
                        // hospitals stay selected, asks the user to pick a new primary.
                        if (rbt_primarylocation.isChecked()) {
                            rbt_primarylocation.setChecked(false);
                            clickedRadioButtonPosition = -1;
                            rbt_primarylocation.setText("Make this my primary location.");
                            rbt_primarylocation.setPaintFlags(rbt_primarylocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            primarylocation = "null";
                            if (hospitalid.size() > 0) {
                                Toast.makeText(v.getContext(), "Please select a Primary Location", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });

            // A tap records this row as the primary and calls notifyDataSetChanged, so every
            // visible row rebinds and the position test below unchecks the previous primary's
            // radio.
            viewHolder.rbt_primarylocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View linearLayout = (View) v.getParent();
                    RadioButton rbt_primarylocation = linearLayout.findViewById(R.id.rbtn_pl);
                    clickedRadioButtonPosition = (Integer) v.getTag();
                    HospitalAffiliationsModel _state = selectedhospital.get(clickedRadioButtonPosition);
                    primarylocation = _state.getId().toString();
                    _state.setPSelected(true);
                    rbt_primarylocation.setText("This is my primary location.");
                    rbt_primarylocation.setPaintFlags(0);

                    notifyDataSetChanged();
                }
            });

            // The radio appears only on checked rows; on rebind an unchecked row uses INVISIBLE,
            // which keeps the radio's space, while an uncheck tap uses GONE.
            if (viewHolder.chk_hospitallist.isChecked()) {
                viewHolder.rbt_primarylocation.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rbt_primarylocation.setVisibility(View.INVISIBLE);
            }

            if (position == clickedRadioButtonPosition) {
                viewHolder.rbt_primarylocation.setChecked(true);
                viewHolder.rbt_primarylocation.setText("This is my primary location.");
                viewHolder.rbt_primarylocation.setPaintFlags(0);
            } else {
                viewHolder.rbt_primarylocation.setChecked(false);
                viewHolder.rbt_primarylocation.setText("Make this my primary location.");
                viewHolder.rbt_primarylocation.setPaintFlags(viewHolder.rbt_primarylocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            // Set the Position id
            viewHolder.chk_hospitallist.setTag(position);
            viewHolder.rbt_primarylocation.setTag(position);
        }

        return v;

    }

    /**
     * Restores the checked ids and the primary id, then marks as clicked the row whose id, as a
     * string, equals savedRBItemId. savedRBItemId must be non-null; an empty id skips the search,
     * a missing id keeps the old clickedRadioButtonPosition, and with several matches the last
     * wins. Model selection flags are left unchanged.
     */
    void updateWithSavedList(List<String> savedList, String savedRBItemId) {
        hospitalid.clear();
        hospitalid.addAll(savedList);
        primarylocation = savedRBItemId;

        if (!savedRBItemId.equals("")) {
            int tmpSearchPosition = -1;
            for (int i = 0; i < selectedhospital.size(); i++) {
                HospitalAffiliationsModel state = selectedhospital.get(i);
                if (String.valueOf(state.getId()).equals(savedRBItemId)) {
                    tmpSearchPosition = i;
                }
            }

            if (tmpSearchPosition != -1) {
                clickedRadioButtonPosition = tmpSearchPosition;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for a header row's single text view.
     */
    private static class ViewHolderHeader {
        TextView txt_header;
    }

    /**
     * Holder for a hospital row's views, looked up once at inflation and reused on every rebind.
     */
    private static class ViewHolder {
        TextView name;
        CheckBox chk_hospitallist;
        RadioButton rbt_primarylocation;
        TextView home;
        RoundedImageView img_hospital;
        TextView section_btm;
    }
}
