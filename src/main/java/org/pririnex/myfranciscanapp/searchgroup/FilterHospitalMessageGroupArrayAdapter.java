/*
 * Displays hospital entries as checkbox rows and tracks the ones ticked for a message group.
 * getView keeps each row's position on its checkbox. A click reads that position, flips the
 * entry's selected flag, adds or removes its ID in filter_hos_id, and writes the list's size to
 * the message hospital counter in SearchFilterContentFragment.
 */
package org.pririnex.myfranciscanapp.searchgroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;

class FilterHospitalMessageGroupArrayAdapter extends ArrayAdapter<HospitalSpinnerModel> {

    private Context context;
    /**
     * Holds the same model objects as the list given to the base adapter, so selected flags are
     * shared.
     */
    private ArrayList<HospitalSpinnerModel> filter_hos_msg;
    /**
     * IDs of ticked rows in click order, readable within the package; its size drives the counter.
     */
    ArrayList<String> filter_hos_id = new ArrayList<>();

    FilterHospitalMessageGroupArrayAdapter(Context context, int textViewResourceId, ArrayList<HospitalSpinnerModel> filter_hos_msg) {
        super(context, textViewResourceId, filter_hos_msg);

        this.context = context;
        this.filter_hos_msg = new ArrayList<>();
        this.filter_hos_msg.addAll(filter_hos_msg);
    }

    private static class ViewHolder {
        CheckBox chk_hoslist;
    }

    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_default_group_hospital_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.chk_hoslist = convertView.findViewById(R.id.default_group_hospital_list_checkbox);
            viewHolder.chk_hoslist.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // Read from the tag instead of captured, because one listener serves whichever
                    // entry the recycled row shows.
                    int pos = (Integer) v.getTag();
                    HospitalSpinnerModel _state = filter_hos_msg.get(pos);
                    if (cb.isChecked()) {
                        _state.setSelected(cb.isChecked());
                        filter_hos_msg.remove(pos);
                        filter_hos_msg.add(pos, _state);
                        // One ID is appended per tick and one equal ID is removed per untick;
                        // three ticked rows give "(3)".
                        filter_hos_id.add(_state.getID());
                        SearchFilterContentFragment.txt_group_msg_hos_count.setText("(" + filter_hos_id.size() + ")");
                    } else {
                        _state.setSelected(false);
                        filter_hos_id.remove(_state.getID());
                        SearchFilterContentFragment.txt_group_msg_hos_count.setText("(" + filter_hos_id.size() + ")");
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HospitalSpinnerModel state = filter_hos_msg.get(position);
        viewHolder.chk_hoslist.setText(state.getLocationName());
        // Taken from the model so a reused row does not show the previous entry's tick.
        viewHolder.chk_hoslist.setChecked(state.isSelected());
        // Refreshed on each bind so the listener reads this row's position.
        viewHolder.chk_hoslist.setTag(position);
        return convertView;
    }

}
