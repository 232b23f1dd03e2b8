/*
 * Renders a sectioned hospital list in which header rows show a capitalised region name and item
 * rows show name, address and image. Each item row also has a checkbox to select the hospital and
 * a radio button to mark one selected hospital as primary. Selections are kept in the public
 * fields hospitalid and primarylocation for the caller to read. The radio drawn as checked follows
 * clickedRadioButtonPosition across rebinds. Both listeners find their row through the view tag
 * set at the end of getView, and the first hospital checked becomes primary automatically.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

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

import org.apache.commons.lang3.text.WordUtils;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.RoundedImageView;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;

/**
 * ArrayAdapter for the list of Hospitals
 */
public class HospitalAffiliationsArrayAdapter extends ArrayAdapter<HospitalAffiliationsModel> {

    /**
     * IDs of hospitals checked through the checkboxes, as strings in click order. Models that
     * start selected but are never clicked are not in it.
     */
    public ArrayList<String> hospitalid = new ArrayList<>();
    /**
     * Row position whose radio is drawn checked, where -1 means no primary. getView derives every
     * radio's state from this value alone.
     */
    private int clickedRadioButtonPosition = -1;
    /**
     * ID of the primary hospital, or the four-letter string "null" when none is set, which is not
     * a Java null.
     */
    public String primarylocation = "null";
    /**
     * The holders are fields rather than locals, and each getView call reassigns them, so they
     * only refer to the row being bound.
     */
    private ViewHolder viewHolder = null;
    private ViewHolderHeader viewHolderHeader = null;

    private Context context;
    /**
     * Private copy of the rows. getCount, getItem and getItemId are overridden to read it, so
     * every position lookup uses the same list.
     */
    private ArrayList<HospitalAffiliationsModel> selectedhospital;

    public HospitalAffiliationsArrayAdapter(Context context, int resourceId, ArrayList<HospitalAffiliationsModel> selectedhospital) {
        super(context, resourceId, selectedhospital);
        this.context = context;
        this.selectedhospital = new ArrayList<>();
        this.selectedhospital.clear();
        this.selectedhospital.addAll(selectedhospital);
    }

    @Override
    public int getCount() {
        return selectedhospital.size();
    }

    @Override
    public HospitalAffiliationsModel getItem(int position) {
        return selectedhospital.get(position);
    }

    @Override
    public long getItemId(int position) {
        return selectedhospital.get(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the ListView recycle header rows only into header rows and items only
        // into items, which keeps the keyed getTag casts below from returning the wrong holder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a section header and type 1 a hospital item.
        return getItem(position).isSectionHeader() ? 0 : 1;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final int type = getItemViewType(position);

        if (type == 0) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.section_header, parent, false);
                viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.txt_header = (TextView) convertView.findViewById(R.id.section_header);
                // The tag is keyed by the layout id, a resource id as keyed setTag requires, and
                // the same key must be used to read it back.
                convertView.setTag(R.layout.section_header, viewHolderHeader);
                viewHolder = null;
            } else {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag(R.layout.section_header);
                viewHolder = null;
            }
        } else if (type == 1) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.hospitalaffiliations_list_item_name, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.txt_ha_name);
                viewHolder.home = (TextView) convertView.findViewById(R.id.txt_ha_town);
                viewHolder.section_btm = (TextView) convertView.findViewById(R.id.section_bottom);
                viewHolder.chk_hospitallist = (CheckBox) convertView.findViewById(R.id.chk_box_ha_list);
                viewHolder.rbt_primarylocation = (RadioButton) convertView.findViewById(R.id.rbtn_pl);
                // New item rows start with an underlined radio label, the look of the
                // not-yet-primary state.
                viewHolder.rbt_primarylocation.setPaintFlags(viewHolder.rbt_primarylocation.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);
                viewHolder.img_hospital = (RoundedImageView) convertView.findViewById(R.id.img_ha_list);
                convertView.setTag(R.layout.hospitalaffiliations_list_item_name, viewHolder);
                viewHolderHeader = null;
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.layout.hospitalaffiliations_list_item_name);
                viewHolderHeader = null;
            }

//            Check Box Listener for adding values to array list as per their selection
            viewHolder.chk_hospitallist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The radio is found through the checkbox's parent, so both must sit directly
                    // in the same parent view in the layout.
                    RadioButton rbt_primarylocation = (RadioButton) ((View) v.getParent()).findViewById(R.id.rbtn_pl);

                    // The tag holds the row position set at the end of getView.
                    int pos = (int) v.getTag();
                    HospitalAffiliationsModel _state = selectedhospital.get(pos);
                    if (cb.isChecked()) {
                        _state.setSelected(cb.isChecked());
                        selectedhospital.remove(pos);
                        selectedhospital.add(pos, _state);
                        // Checking adds the id, and the first id makes this hospital primary at
                        // once. Checking A then B gives hospitalid [A, B] with A primary and B's
                        // radio shown but unchecked.
                        hospitalid.add(_state.getId().toString());
                        rbt_primarylocation.setVisibility(View.VISIBLE);
                        if (hospitalid.size() == 1) {
                            rbt_primarylocation.setChecked(true);
                            primarylocation = _state.getId().toString();
                            rbt_primarylocation.setText(v.getContext()
                                    .getResources().getString(R.string.this_is_my_primary_location));
                            rbt_primarylocation.setPaintFlags(0);
                            clickedRadioButtonPosition = (int) v.getTag();
                        }
                    } else {
                        _state.setSelected(false);
                        // remove(Object) drops the first equal id string, and does nothing if the
                        // id was never added.
                        hospitalid.remove(_state.getId().toString());
                        // Unchecking the current primary clears primarylocation, its radio and
                        // clickedRadioButtonPosition, and prompts the user to pick another one.
                        // The toast is skipped when nothing remains checked.
                        if (rbt_primarylocation.isChecked()) {
                            rbt_primarylocation.setChecked(false);
                            clickedRadioButtonPosition = -1;
                            rbt_primarylocation.setText(v.getContext()
                                    .getResources().getString(R.string.make_this_my_primary_location));
                            rbt_primarylocation.setPaintFlags(rbt_primarylocation.getPaintFlags() |
                                    Paint.UNDERLINE_TEXT_FLAG);
                            primarylocation = "null";
                            if (hospitalid.size() > 0) {
                                Toast.makeText(v.getContext(), "Please select a Primary Location", Toast.LENGTH_LONG).show();
                            }
                        }
                        // The radio is hidden whenever its hospital is unchecked.
                        rbt_primarylocation.setVisibility(View.INVISIBLE);
                    }
                }
            });

//            Radio Button Listener for choosing the primary location
            viewHolder.rbt_primarylocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rbt_primarylocation = (RadioButton) ((View) v.getParent()).findViewById(R.id.rbtn_pl);
                    // The tag gives the clicked row, and recording it here is what makes this
                    // row's radio draw as checked on later rebinds.
                    clickedRadioButtonPosition = (int) v.getTag();
                    HospitalAffiliationsModel _state = selectedhospital.get(clickedRadioButtonPosition);
                    // isChecked is read after the click has already checked the button.
                    _state.setPSelected(rbt_primarylocation.isChecked());
                    primarylocation = _state.getId().toString();
                    rbt_primarylocation.setText(v.getContext().getResources().getString(R.string.this_is_my_primary_location));
                    rbt_primarylocation.setPaintFlags(0);
                    // Rebinding all rows applies the single-primary rule: every row whose position
                    // is not clickedRadioButtonPosition has its radio unchecked and relabelled.
                    notifyDataSetChanged();
                }
            });
        }

        if (type == 0) {
            HospitalAffiliationsModel state = selectedhospital.get(position);
            // WordUtils.capitalize uppercases the first letter of each whitespace-separated word,
            // so "north region" shows as "North Region".
            viewHolderHeader.txt_header.setText(WordUtils.capitalize(state.getRegion()));
        } else {
            HospitalAffiliationsModel state = selectedhospital.get(position);

            // The bottom divider shows on the last row of each section, meaning the last row of
            // the list or a row followed by a header. For header, A, B, header, C it shows under B
            // and C but not under A.
            if (position == selectedhospital.size() - 1) {
                viewHolder.section_btm.setVisibility(View.VISIBLE);
            } else {
                HospitalAffiliationsModel state2 = selectedhospital.get(position + 1);
                if (state2.isSectionHeader()) {
                    viewHolder.section_btm.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.section_btm.setVisibility(View.GONE);
                }
            }

            viewHolder.name.setText(state.getName());
            // The address goes on one line, then a CRLF, then city, a comma, state and zip on the
            // second line.
            viewHolder.home.setText(state.getAddress1() + "\r\n" + state.getCity() + ", " +
                    state.getState() + " " + state.getZip());
            viewHolder.chk_hospitallist.setChecked(state.isSelected());


            // With no image, the profile drawable goes through the same circle transform and size,
            // so both cases look alike.
            if (state.getImage() != null) {
                Picasso.with(context)
                        .load(state.getImage())
                        .transform(new CircleTransform())
                        .resize(192, 192)
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .into(viewHolder.img_hospital);
            } else {
                Picasso.with(context)
                        .load(R.drawable.ic_profile)
                        .transform(new CircleTransform())
                        .resize(192, 192)
                        .placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile)
                        .into(viewHolder.img_hospital);
            }


            // Radio visibility follows the checkbox, which was just set from the model's selected
            // flag.
            if (viewHolder.chk_hospitallist.isChecked()) {
                viewHolder.rbt_primarylocation.setVisibility(View.VISIBLE);
            } else
                viewHolder.rbt_primarylocation.setVisibility(View.INVISIBLE);

            // Checked state and label come from clickedRadioButtonPosition only, not from the
            // model's primary flag.
            if (position == clickedRadioButtonPosition) {
                viewHolder.rbt_primarylocation.setChecked(true);
                viewHolder.rbt_primarylocation.setText(getContext().getResources().getString(R.string.this_is_my_primary_location));
                viewHolder.rbt_primarylocation.setPaintFlags(0);
            } else {
                viewHolder.rbt_primarylocation.setChecked(false);
                viewHolder.rbt_primarylocation.setText(getContext().getResources().getString(R.string.make_this_my_primary_location));
                viewHolder.rbt_primarylocation.setPaintFlags(viewHolder.rbt_primarylocation.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);
            }

            // Tags are reset on every bind because recycled rows move to new positions, and both
            // listeners read them.
            viewHolder.chk_hospitallist.setTag(position);
            viewHolder.rbt_primarylocation.setTag(position);

        }

        return convertView;
    }

    // Headerview Holder for ListView
    private static class ViewHolderHeader {
        TextView txt_header;
    }

    // ItemView Holder for ListView
    private static class ViewHolder {
        TextView name;
        TextView home;
        TextView section_btm;
        CheckBox chk_hospitallist;
        RadioButton rbt_primarylocation;
        RoundedImageView img_hospital;
    }
}
