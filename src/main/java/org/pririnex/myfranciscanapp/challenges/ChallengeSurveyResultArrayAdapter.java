/*
 * Draws each survey result as a row showing the option title and its percentage followed by a
 * percent sign. The constructor copies the given list, and getView reads rows from that copy. Each
 * new row view inflates survey_result_list_item once and keeps its two text views in a ViewHolder
 * stored as the view's tag.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.MessageAlertModel;

class ChallengeSurveyResultArrayAdapter extends ArrayAdapter<MessageAlertModel> {
    private Context context;
    private ArrayList<MessageAlertModel> surveyresult_arraylist;

    ChallengeSurveyResultArrayAdapter(Context context, int textViewResourceId, ArrayList<MessageAlertModel> surveyresultcontent) {
        super(context, textViewResourceId, surveyresultcontent);
        this.context = context;
        // getView reads this copy while ArrayAdapter counts the list passed to super, so the two
        // agree only while the caller leaves that list unchanged.
        this.surveyresult_arraylist = new ArrayList<>();
        this.surveyresult_arraylist.addAll(surveyresultcontent);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.survey_result_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.survey_detail = v.findViewById(R.id.textview_survey_title);

            viewHolder.survey_percentage = v.findViewById(R.id.textview_percentage);

            v.setTag(viewHolder);

        } else {
            // A recycled view already carries the holder set when it was inflated, so no view
            // lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageAlertModel surveyresult_state = surveyresult_arraylist.get(position);
        viewHolder.survey_detail.setText(surveyresult_state.getDescription());
        // The message holds the bare number, so 62 is shown as 62%.
        viewHolder.survey_percentage.setText(surveyresult_state.getMessage() + "%");
        return v;

    }

    /*=========================================================================
    // View Holder Class
    // ========================================================================*/
    private class ViewHolder {
        TextView survey_detail;
        TextView survey_percentage;
    }
}
