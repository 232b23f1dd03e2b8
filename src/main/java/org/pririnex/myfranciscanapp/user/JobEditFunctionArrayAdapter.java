/*
 * Binds a flat list of job functions, each row with a checkbox to select it and a radio to mark
 * one as primary. getView reuses a ViewHolder from the view tag, fills it from the adapter's copy
 * of the list and attaches click listeners. Those listeners update the model flags, jobid,
 * primaryjob and clickedRadioButtonPosition. On rebind after notifyDataSetChanged, the radio is
 * drawn checked only on the row at clickedRadioButtonPosition. updateWithSavedList restores those
 * three fields from saved values.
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

import java.util.ArrayList;
import java.util.List;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;

class JobEditFunctionArrayAdapter extends ArrayAdapter<JobFunctionModel> {
    /**
     * Ids of the checked jobs, in check order; its size right after an add decides whether the new
     * row becomes primary automatically.
     */
    ArrayList<String> jobid = new ArrayList<>();
    /**
     * Primary job id, or the text "null" when none is chosen.
     */
    String primaryjob = "null";
    /**
     * Row whose radio was last clicked, or made primary as the first checked, or -1 for none. Only
     * this row's radio is drawn checked on rebind.
     */
    private int clickedRadioButtonPosition = -1;
    private Context context;
    /**
     * Copy of the constructor's list; every position used by getView, its tags and the listeners
     * indexes into this copy.
     */
    private ArrayList<JobFunctionModel> selectedjobs;

    JobEditFunctionArrayAdapter(Context context, int resourceId,
                                ArrayList<JobFunctionModel> selectedjobs) {
        super(context, resourceId, selectedjobs);
        this.context = context;
        this.selectedjobs = new ArrayList<>();
        this.selectedjobs.addAll(selectedjobs);
    }

    public int getCount() {
        return selectedjobs.size();
    }

    public JobFunctionModel getItem(int position) {
        return selectedjobs.get(position);
    }

    public long getItemId(int position) {
        // Ids come from the model's hashCode.
        return selectedjobs.get(position).hashCode();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // assign the view we are converting to a local variable
        View v = convertView;

        // if there is no view to recycle, inflate a new one from the layout
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        if (v == null) {
            // inflate the layout
            v = mInflater.inflate(
                    R.layout.jobfunction_list_item_name,
                    parent, false);

            viewHolder = new ViewHolder();
            viewHolder.name = v.findViewById(R.id.job_name);
            viewHolder.chk_joblist = v
                    .findViewById(R.id.chk_box_jb_list);
            viewHolder.rbt_primaryjob = v.findViewById(R.id.rbtn_pl);
            viewHolder.rbt_primaryjob.setPaintFlags(viewHolder.rbt_primaryjob.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Cleared once at inflation; selection changes go through the click listener, so the
            // setChecked calls during binding trigger no checked-change callback.
            viewHolder.chk_joblist
                    .setOnCheckedChangeListener(null);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Get the State object for this Row
        final JobFunctionModel state = selectedjobs.get(position);

        viewHolder.name.setText(state.getName());
        viewHolder.chk_joblist.setChecked(state.isSelected());
        // Set the Item State
        viewHolder.chk_joblist.setChecked(state.isSelected());
        viewHolder.rbt_primaryjob.setChecked(state.isPSelected());

        // Reads its row from the position tag set at the end of getView, so a recycled view always
        // acts on the row it currently shows.
        viewHolder.chk_joblist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox chk = (CheckBox) v;
                View linearLayout = (View) v.getParent();
                RadioButton rbt_primaryjob = linearLayout.findViewById(R.id.rbtn_pl);
                int pos = (Integer) v.getTag();
                JobFunctionModel _state = selectedjobs.get(pos);

                if (chk.isChecked()) {

                    _state.setSelected(chk.isChecked());
                    rbt_primaryjob.setVisibility(View.VISIBLE);
                    jobid.add(_state.getId());
                    rbt_primaryjob.setVisibility(View.VISIBLE);
                    // The first checked job becomes primary. Example: with nothing checked,
                    // checking row 0 gives jobid size 1 and makes row 0 primary; checking row 2
                    // afterwards gives size 2 and leaves row 0 primary.
                    if (jobid.size() == 1) {
                        rbt_primaryjob.setChecked(true);
                        primaryjob = _state.getId();
                        rbt_primaryjob.setText("This is my primary location.");
                        rbt_primaryjob.setPaintFlags(0);
                        clickedRadioButtonPosition = pos;
                    }

                } else {

                    // Removes one entry equal to this id.
                    jobid.remove(_state.getId());
                    _state.setSelected(false);
                    _state.setPSelected(false);
                    rbt_primaryjob.setVisibility(View.GONE);

                    // Unchecking the row whose radio was checked resets primaryjob to "null",
                    // its radio and clickedRadioButtonPosition, and, while other jobs stay
                    // selected, prompts for a new primary.
                    if (rbt_primaryjob.isChecked()) {
                        rbt_primaryjob.setChecked(false);
                        clickedRadioButtonPosition = -1;
                        rbt_primaryjob.setText("Make this my primary location.");
                        rbt_primaryjob.setPaintFlags(rbt_primaryjob.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        primaryjob = "null";
                        if (jobid.size() > 0) {
                            Toast.makeText(v.getContext(), "Please select a Primary Location", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // A tap records this row as primary and calls notifyDataSetChanged, so all visible rows
        // rebind and only this row's radio stays checked.
        viewHolder.rbt_primaryjob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View linearLayout = (View) v.getParent();
                RadioButton rbt_primaryjob = linearLayout.findViewById(R.id.rbtn_pl);
                clickedRadioButtonPosition = (Integer) v.getTag();
                JobFunctionModel _state = selectedjobs.get(clickedRadioButtonPosition);
                primaryjob = _state.getId();
                _state.setPSelected(true);
                rbt_primaryjob.setText("This is my primary location.");
                rbt_primaryjob.setPaintFlags(0);

                notifyDataSetChanged();
            }
        });

        // The radio appears only on checked rows; on rebind an unchecked row uses INVISIBLE,
        // keeping the radio's space, while an uncheck tap uses GONE.
        if (viewHolder.chk_joblist.isChecked()) {
            viewHolder.rbt_primaryjob.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rbt_primaryjob.setVisibility(View.INVISIBLE);
        }

        // This position test decides the radio's final state, overriding the model's PSelected
        // value applied above.
        if (position == clickedRadioButtonPosition) {
            viewHolder.rbt_primaryjob.setChecked(true);
            viewHolder.rbt_primaryjob.setText("This is my primary location.");
            viewHolder.rbt_primaryjob.setPaintFlags(0);
        } else {
            viewHolder.rbt_primaryjob.setChecked(false);
            viewHolder.rbt_primaryjob.setText("Make this my primary location.");
            viewHolder.rbt_primaryjob.setPaintFlags(viewHolder.rbt_primaryjob.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Set the Position id
        viewHolder.chk_joblist.setTag(position);
        viewHolder.rbt_primaryjob.setTag(position);

        return v;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Restores the ids and the primary id, marks the saved primary's row and refreshes the list.
     */
    public void updateWithSavedList(List<String> savedList, String savedRBItemId) {
        jobid.clear();
        jobid.addAll(savedList);
        primaryjob = savedRBItemId;

        // Scans every row, and the last row whose id string equals savedRBItemId wins; with no
        // match, clickedRadioButtonPosition keeps its previous value. savedRBItemId may be null
        // here, since it is only passed as the equals argument.
        for (int i = 0; i < selectedjobs.size(); i++) {
            if (String.valueOf(selectedjobs.get(i).getId()).equals(savedRBItemId)) {
                clickedRadioButtonPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views, looked up once at inflation and reused on every rebind.
     */
    private static class ViewHolder {
        TextView name;
        CheckBox chk_joblist;
        RadioButton rbt_primaryjob;
    }
}
