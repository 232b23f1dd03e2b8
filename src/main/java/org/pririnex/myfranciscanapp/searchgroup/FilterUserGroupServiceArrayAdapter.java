/*
 * Shows hospital locations as a list of checkboxes and records which ones the user ticks. The
 * adapter binds rows from its own copy of the given list, while the ArrayAdapter base keeps the
 * original list. A click sets or clears the model's selected flag and adds or drops the model's ID
 * in filter_serv_id. It then writes the new count, such as "(3)", into the
 * txt_group_user_ser_count label of SearchFilterContentFragment.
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

class FilterUserGroupServiceArrayAdapter extends ArrayAdapter<HospitalSpinnerModel>{

    private Context context;

    private ArrayList<HospitalSpinnerModel> filter_serv_user;

    /**
     * IDs of ticked locations in click order. The label always shows its size. It is
     * package-visible, so other classes in this package can read the current selection.
     */
    ArrayList<String> filter_serv_id = new ArrayList<String>();
    FilterUserGroupServiceArrayAdapter(Context context, int resource, ArrayList<HospitalSpinnerModel> filter_serv_user) {
        super(context, resource, filter_serv_user);
        this.context=context;
        this.filter_serv_user = new ArrayList<HospitalSpinnerModel>();
        this.filter_serv_user.addAll(filter_serv_user);
    }

    private static class ViewHolder {
        CheckBox chk_servlist;

    }

    @NonNull

    @Override
    public View getView(final int position,  View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = vi.inflate(R.layout.filter_default_group_hospital_item, parent, false);

            holder = new ViewHolder();
            holder.chk_servlist = (CheckBox) convertView.findViewById(R.id.default_group_hospital_list_checkbox);

            // The listener is attached once, when the view is inflated. It finds its row through
            // the tag that every bind sets, so a recycled checkbox acts on the row it now shows.
            // An OnClickListener fires only on user clicks, so the setChecked call during binding
            // does not change filter_serv_id or the count.
            holder.chk_servlist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int pos = (Integer) v.getTag();
                    HospitalSpinnerModel _state = filter_serv_user.get(pos);

                    if (cb.isChecked()) {
                        _state.setSelected(cb.isChecked());
                        filter_serv_user.remove(pos);
                        filter_serv_user.add(pos, _state);

                        filter_serv_id.add(_state.getID());
                        SearchFilterContentFragment.txt_group_user_ser_count.setText("(" + filter_serv_id.size() + ")");

                    } else {
                        _state.setSelected(false);

                        // remove(Object) drops one matching ID string. A tick followed by an
                        // untick therefore brings the count back to its start, for example (2) to
                        // (3) to (2).
                        filter_serv_id.remove(_state.getID());
                            SearchFilterContentFragment.txt_group_user_ser_count.setText("(" + filter_serv_id.size() + ")");

                    }
                }
            });
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        HospitalSpinnerModel state = filter_serv_user.get(position);
        holder.chk_servlist.setText(state.getLocationName());
        holder.chk_servlist.setChecked(state.isSelected());
        holder.chk_servlist.setTag(position);

        return convertView;
    }
}
