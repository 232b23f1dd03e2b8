/*
 * Feeds a list of HospitalSpinnerModel entries to an Android Spinner, where each entry is either a
 * section header or a location. Both the closed view and the drop-down row inflate a new TextView
 * on every call and never reuse the view passed in. Each view is filled from the entry at that
 * index: a header shows its section name and is disabled, and any other entry shows its location
 * name. The list is kept by reference, so getCount and getView read the caller's list as it is at
 * each call.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;

public class HospitalSpinnerAdapter implements SpinnerAdapter {
    private Context context;
    private ArrayList<HospitalSpinnerModel> hos_spin_model;

    public HospitalSpinnerAdapter(Context context, ArrayList<HospitalSpinnerModel> arraylist_hospital) {
        this.context = context;
        hos_spin_model = arraylist_hospital;
    }

    @Override
    public int getCount() {
        return hos_spin_model.size();
    }

    @Override
    public Object getItem(int i) {
        return hos_spin_model.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0 and hasStableIds is false, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) inflater.inflate(R.layout.spinner_item, viewGroup, false);

        HospitalSpinnerModel hos_spinner_modal = hos_spin_model.get(i);
        if (hos_spin_model.get(i).isSectionHeader()) {
            tv.setText(hos_spinner_modal.getSectionName());
            tv.setEnabled(false);
        } else {
            tv.setText(hos_spinner_modal.getLocationName());
        }
        return tv;
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return hos_spin_model.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) inflater.inflate(R.layout.select_dialog_spinner, viewGroup, false);

        HospitalSpinnerModel hos_spinner_modal = hos_spin_model.get(i);
        // In the drop-down, a header is disabled and gets a fixed text color. Location rows are
        // explicitly enabled and set not clickable, so a row view shows no state left over from a
        // header.
        if (hos_spinner_modal.isSectionHeader()) {
            tv.setText(hos_spinner_modal.getSectionName());
            tv.setEnabled(false);
            tv.setTextColor(Color.parseColor("#b6c3cd"));
            tv.setClickable(true);
        } else {
            tv.setText(hos_spinner_modal.getLocationName());
            tv.setEnabled(true);
            tv.setClickable(false);
        }
        return tv;
    }


}
