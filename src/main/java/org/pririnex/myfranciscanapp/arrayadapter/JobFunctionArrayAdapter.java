/*
 * Shows a checklist of job functions in which each row has a checkbox and a radio button that
 * marks one checked job as primary. The adapter works on its own copy of the model list. Checking
 * a row sets the model's selected flag and appends its id to the public jobid list, and the first
 * id added becomes primaryjob without a radio tap. A radio tap sets clickedRadioButtonPosition and
 * primaryjob and then calls notifyDataSetChanged, so getView redraws every row and only the row at
 * that position draws as primary. Click handlers are attached once per inflated row and find their
 * row through view tags that getView sets on each bind.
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
import org.pririnex.myfranciscanapp.model.JobFunctionModel;

public class JobFunctionArrayAdapter extends ArrayAdapter<JobFunctionModel> {

    /**
     * Ids of checked jobs, in the order they were checked. Each check appends one id, and each
     * uncheck removes the first matching occurrence.
     */
    public ArrayList<String> jobid = new ArrayList<String>();
    private ArrayList<JobFunctionModel> selectedjobs;
    private Context context;
    /**
     * Position of the primary row, or -1 when there is none. getView compares every position
     * against it when it draws the radio buttons.
     */
    private int clickedRadioButtonPosition = -1;
    /**
     * Id of the primary job, or the literal string "null" when none is chosen.
     */
    public String primaryjob = "null";

    public JobFunctionArrayAdapter(Context context, int textViewResourceId, ArrayList<JobFunctionModel> selectedjobs) {
        super(context, textViewResourceId, selectedjobs);
        this.context = context;
        // The copied list is what getCount, getItem and getView read, not the list handed to
        // super.
        this.selectedjobs = new ArrayList<JobFunctionModel>();
        this.selectedjobs.addAll(selectedjobs);
    }
    @Override
    public int getCount() {
        return selectedjobs.size();
    }
    @Override
    public JobFunctionModel getItem(int i) {
        return selectedjobs.get(i);
    }
    @Override
    public long getItemId(int i) {
        return selectedjobs.get(i).hashCode();
    }

    private static class ViewHolder {
        CheckBox chk_joblist;
        TextView name;
        RadioButton rbt_primaryjob;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder viewHolder;
        // Listeners are created only when a row is first inflated. A recycled row keeps them, and
        // they read the current position from the tags set at the end of getView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.jobfunction_list_item_name, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.job_name);
            viewHolder.chk_joblist = (CheckBox) convertView.findViewById(R.id.chk_box_jb_list);
            viewHolder.rbt_primaryjob = (RadioButton) convertView.findViewById(R.id.rbtn_pl);
            viewHolder.rbt_primaryjob.setPaintFlags(viewHolder.rbt_primaryjob.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.chk_joblist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The radio button is looked up under the checkbox's parent, so in the row
                    // layout it must sit inside that same parent.
                    RadioButton rbt_primaryjob = (RadioButton) ((View) v.getParent()).findViewById(R.id.rbtn_pl);
                    int pos = (int) v.getTag();

                    JobFunctionModel _state = selectedjobs.get(pos);
                    if(cb.isChecked()){
                    _state.setSelected(cb.isChecked());
                        // Removing and re-adding at pos puts the same model back at the same
                        // index. Its selected flag was already set on the line above.
                        selectedjobs.remove(pos);
                        selectedjobs.add(pos,_state);
                        jobid.add(_state.getId());

                        rbt_primaryjob.setVisibility(View.VISIBLE);

                        // After the add, a size of 1 means this is the only checked job. For
                        // example, checking row 2 first sets primaryjob to row 2's id and
                        // clickedRadioButtonPosition to 2.
                        if(jobid.size()==1){
                            rbt_primaryjob.setChecked(true);
                            primaryjob = _state.getId();
                            rbt_primaryjob.setText(v.getContext().getResources().getString(R.string.this_is_my_primary_job));
                            clickedRadioButtonPosition = (int) v.getTag();
                            // Clearing all paint flags removes the underline that marks a row that
                            // is not yet primary.
                            rbt_primaryjob.setPaintFlags(0);
                        }


                    }
                    else {
                        _state.setSelected(false);
                        jobid.remove(_state.getId());
                        // If the row being unchecked was primary, the primary, its radio and
                        // clickedRadioButtonPosition are cleared, and if other jobs are still
                        // checked the user is asked to choose a new one.
                        if(rbt_primaryjob.isChecked()){
                            rbt_primaryjob.setChecked(false);
                            clickedRadioButtonPosition = -1;
                            rbt_primaryjob.setText(v.getContext().getResources().getString(R.string.make_this_my_primary_job_function));
                            rbt_primaryjob.setPaintFlags(rbt_primaryjob.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
                            primaryjob = "null";
                            if(jobid.size()>0){
                                Toast.makeText(v.getContext(),"Please select a Primary Job",Toast.LENGTH_LONG).show();
                            }
                        }

                        // INVISIBLE still reserves the radio's space, so the row keeps its layout
                        // whether the job is checked or not.
                        rbt_primaryjob.setVisibility(View.INVISIBLE);

                    }
                }
            });

            viewHolder.rbt_primaryjob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rbt_primaryjob = (RadioButton)((View) v.getParent()).findViewById(R.id.rbtn_pl);

                    // The tapped row becomes primary. Its position comes from the tag that getView
                    // set.
                    clickedRadioButtonPosition = (int) v.getTag();
                    JobFunctionModel _state = selectedjobs.get(clickedRadioButtonPosition);
                    primaryjob = _state.getId();
                    rbt_primaryjob.setText(v.getContext().getResources().getString(R.string.this_is_my_primary_job));
                    rbt_primaryjob.setPaintFlags(0);
                    // The redraw makes getView uncheck and re-underline the radio on the row that
                    // was primary before.
                    notifyDataSetChanged();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JobFunctionModel state = selectedjobs.get(position);

        //Check for the data and set values to the list item
        viewHolder.name.setText(state.getName());
        // Check state and radio visibility are taken from the model, because a recycled row may
        // still show another row's state.
        viewHolder.chk_joblist.setChecked(state.isSelected());
        if (viewHolder.chk_joblist.isChecked()) {
            viewHolder.rbt_primaryjob.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.rbt_primaryjob.setVisibility(View.INVISIBLE);
        }

        // Only the row at clickedRadioButtonPosition draws as primary. Every other row gets an
        // unchecked, underlined prompt.
        if (position == clickedRadioButtonPosition) {
            viewHolder.rbt_primaryjob.setChecked(true);
            viewHolder.rbt_primaryjob.setText(getContext().getResources().getString(R.string.this_is_my_primary_job));
            viewHolder.rbt_primaryjob.setPaintFlags(0);
        } else {
            viewHolder.rbt_primaryjob.setChecked(false);
            viewHolder.rbt_primaryjob.setText(getContext().getResources().getString(R.string.make_this_my_primary_job_function));
            viewHolder.rbt_primaryjob.setPaintFlags(viewHolder.rbt_primaryjob.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        }

        // The tags are refreshed on every bind so that listeners created at inflation act on the
        // row now shown.
        viewHolder.chk_joblist.setTag(position);
        viewHolder.rbt_primaryjob.setTag(position);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
