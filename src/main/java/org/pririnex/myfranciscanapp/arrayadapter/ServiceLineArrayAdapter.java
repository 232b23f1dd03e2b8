/*
 * Shows a checklist of service lines in which each row has a checkbox and a radio button that
 * marks one checked service as primary. Checking a row sets the model's selected flag and appends
 * its id, as a string, to the static servicesid list, and the first id added becomes
 * primaryservice without a radio tap. A radio tap sets clickedRadioButtonPosition and
 * primaryservice and then calls notifyDataSetChanged, so getView redraws every row and only the
 * row at that position draws as primary. Listeners are attached once per inflated row and find
 * their row through view tags that getView refreshes on each bind. getCount is not overridden, so
 * the row count is the size of the list given to super, while rows are read from the adapter's own
 * copy.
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

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.ServiceLineModel;

public class ServiceLineArrayAdapter extends ArrayAdapter<ServiceLineModel> {

    /**
     * This list is static, so it is shared by every instance of this adapter; each new adapter
     * clears it.
     */
    public static ArrayList<String> servicesid = new ArrayList<String>();
    /**
     * This is a copy of the constructor's list, and every position used in this class indexes it.
     */
    private ArrayList<ServiceLineModel> selectedservices;
    private Context context;
    /**
     * Position of the primary row, or -1 when there is none. getView compares every position
     * against it when it draws the radio buttons.
     */
    private int clickedRadioButtonPosition = -1;
    /**
     * Id of the primary service as a string, or the literal string "null" when none is chosen.
     */
    public String primaryservice = "null";
    public ServiceLineArrayAdapter(Context context, int textViewResourceId, ArrayList<ServiceLineModel> selectedservices) {
        super(context, textViewResourceId, selectedservices);
        this.context = context;
        // Clearing in the constructor drops the ids checked through any earlier adapter as soon as
        // a new one is built.
        servicesid.clear();
        this.selectedservices = new ArrayList<ServiceLineModel>();
        this.selectedservices.addAll(selectedservices);
    }
    private static class ViewHolder {
        CheckBox chk_servicelist;
        TextView name;
        RadioButton rbt_primaryservice;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder viewHolder;
        // Listeners are created only when a row is first inflated. A recycled row keeps them, and
        // they read the current position from the tags set at the end of getView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.servicelines_list_item_name, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.sl_name);
            viewHolder.chk_servicelist = (CheckBox) convertView.findViewById(R.id.chk_box_sl_list);
            viewHolder.rbt_primaryservice = (RadioButton) convertView.findViewById(R.id.rbtn_pl);
            viewHolder.rbt_primaryservice.setPaintFlags(viewHolder.rbt_primaryservice.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.chk_servicelist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The radio button is looked up under the checkbox's parent, so in the row
                    // layout it must sit inside that same parent.
                    RadioButton rbt_primaryservice = (RadioButton) ((View) v.getParent()).findViewById(R.id.rbtn_pl);
                    int pos = (int) v.getTag();

                    ServiceLineModel _state = selectedservices.get(pos);
                    if(cb.isChecked()){
                        _state.setSelected(cb.isChecked());
                        // Removing and re-adding at pos puts the same model back at the same
                        // index. Its selected flag was already set on the line above.
                        selectedservices.remove(pos);
                        selectedservices.add(pos,_state);
                        // The id is stored in its string form. Unchecking removes the same string,
                        // which matches because String equality compares content.
                        servicesid.add((_state.getId()).toString());
                        rbt_primaryservice.setVisibility(View.VISIBLE);
                        // After the add, a size of 1 means this is the only checked service. For
                        // example, checking row 4 first sets primaryservice to row 4's id and
                        // clickedRadioButtonPosition to 4.
                        if(servicesid.size()==1){
                            rbt_primaryservice.setChecked(true);
                            primaryservice = (_state.getId()).toString();
                            rbt_primaryservice.setText(v.getContext().getResources().getString(R.string.this_is_my_primary_service));
                            clickedRadioButtonPosition = (int) v.getTag();
                            // Clearing all paint flags removes the underline that marks a row that
                            // is not yet primary.
                            rbt_primaryservice.setPaintFlags(0);
                        }
                    }
                    else {
                        _state.setSelected(false);
                        servicesid.remove((_state.getId()).toString());
                        // If the row being unchecked was primary, the primary, its radio and
                        // clickedRadioButtonPosition are cleared, and if other services are still
                        // checked the user is asked to choose a new one.
                        if(rbt_primaryservice.isChecked()){
                            rbt_primaryservice.setChecked(false);
                            clickedRadioButtonPosition = -1;
                            rbt_primaryservice.setText(v.getContext().getResources().getString(R.string.make_this_my_primary_service));
                            rbt_primaryservice.setPaintFlags(rbt_primaryservice.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                            primaryservice = "null";
                            if(servicesid.size()>0){
                                Toast.makeText(v.getContext(),"Please select a Primary Service",Toast.LENGTH_LONG).show();
                            }
                        }

                        // INVISIBLE still reserves the radio's space, so the row keeps its layout
                        // whether the service is checked or not.
                        rbt_primaryservice.setVisibility(View.INVISIBLE);

                    }
                }
            });



            viewHolder.rbt_primaryservice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rbt_primaryservice = (RadioButton)((View) v.getParent()).findViewById(R.id.rbtn_pl);

                    // The tapped row becomes primary. Its position comes from the tag that getView
                    // set.
                    clickedRadioButtonPosition = (int) v.getTag();
                    ServiceLineModel _state = selectedservices.get(clickedRadioButtonPosition);
                    primaryservice = (_state.getId()).toString();
                    rbt_primaryservice.setText(v.getContext().getResources().getString(R.string.this_is_my_primary_service));
                    rbt_primaryservice.setPaintFlags(0);
                    // The redraw makes getView uncheck and re-underline the radio on the row that
                    // was primary before.
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServiceLineModel state = selectedservices.get(position);

        //Check for the data and set values to the list item
        viewHolder.name.setText(state.getName());
        // Check state and radio visibility are taken from the model, because a recycled row may
        // still show another row's state.
        viewHolder.chk_servicelist.setChecked(state.isSelected());
        if (viewHolder.chk_servicelist.isChecked()) {
            viewHolder.rbt_primaryservice.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.rbt_primaryservice.setVisibility(View.INVISIBLE);
        }
        // Only the row at clickedRadioButtonPosition draws as primary. Every other row gets an
        // unchecked, underlined prompt.
        if (position == clickedRadioButtonPosition) {
            viewHolder.rbt_primaryservice.setChecked(true);
            viewHolder.rbt_primaryservice.setText(getContext().getResources().getString(R.string.this_is_my_primary_service));
            viewHolder.rbt_primaryservice.setPaintFlags(0);
        } else {
            viewHolder.rbt_primaryservice.setChecked(false);
            viewHolder.rbt_primaryservice.setText(getContext().getResources().getString(R.string.make_this_my_primary_service));
            viewHolder.rbt_primaryservice.setPaintFlags(viewHolder.rbt_primaryservice.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        }
        // The tags are refreshed on every bind so that listeners created at inflation act on the
        // row now shown.
        viewHolder.chk_servicelist.setTag(position);
        viewHolder.rbt_primaryservice.setTag(position);
        return convertView;
    }

}
