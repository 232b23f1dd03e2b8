/*
 * Lists survey options as checkboxes labelled with each entry's location name, and at most one box
 * is checked at a time. A tap either records the row in selectedPosition and its id in the static
 * surveykey, or clears both when the box is unchecked. It then asks for a redraw, and getView
 * checks only the row at selectedPosition.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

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

public class SurveyArrayAdapter extends ArrayAdapter<HospitalSpinnerModel> {

    private Context context;
    private ArrayList<HospitalSpinnerModel> survey_arraylist;
    /**
     * This field is static; a new survey list and unchecking the box reset it to "null", so no
     * option is chosen.
     */
    public static String surveykey = "null";
    /**
     * Position of the checked row, or -1 when no row is checked.
     */
    private int selectedPosition = -1;

    public SurveyArrayAdapter(Context context, int textViewResourceId,ArrayList<HospitalSpinnerModel> survey_arraylist) {
        super(context, textViewResourceId, survey_arraylist);
        this.context = context;
        this.survey_arraylist = new ArrayList<HospitalSpinnerModel>();
        this.survey_arraylist.addAll(survey_arraylist);
        surveykey = "null";
    }
    private static class ViewHolder {
        CheckBox chk_hospitallist;
    }

    @NonNull
    @Override
    public View getView(final int i, View convertView, @NonNull final ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_default_group_hospital_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.chk_hospitallist = (CheckBox) convertView.findViewById(R.id.default_group_hospital_list_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final HospitalSpinnerModel state = survey_arraylist.get(i);
        viewHolder.chk_hospitallist.setText(state.getLocationName());
        viewHolder.chk_hospitallist.setTag(i);

        // The check state comes only from selectedPosition, so a recycled row never keeps a stale
        // check.
        if (i == selectedPosition) {
            viewHolder.chk_hospitallist.setChecked(true);
        }else {
            viewHolder.chk_hospitallist.setChecked(false);
        }
        // A new listener is attached on every bind and captures this bind's checkbox and position,
        // so a recycled row always acts for the entry it now shows.
        viewHolder.chk_hospitallist.setOnClickListener(onStateChangedListener(viewHolder.chk_hospitallist, i));
        return convertView;
    }
    private View.OnClickListener onStateChangedListener(final CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. For example, checking row 3 sets selectedPosition to 3, and tapping row 3
                // again clears the choice.
                if (checkBox.isChecked()) {

                        selectedPosition = position;
                        surveykey = survey_arraylist.get(position).getID();
                  }
                else {
                    selectedPosition = -1;
                    surveykey = "null";
                }
                // The redraw is what unchecks the row that was chosen before.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getCount() {
        // The count comes from the same copy that getView reads, so every position it passes is in
        // range.
        return survey_arraylist.size();
    }
}
