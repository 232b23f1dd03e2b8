/*
 * Lists hospitals as radio buttons and keeps at most one checked at a time. A click unchecks the
 * previously checked button, records the row, and publishes that hospital's ID in the static
 * rbtn_selected_id, which each new adapter resets to null.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;

public class HospitalChallengeSelectArrayAdapter extends ArrayAdapter<HospitalSpinnerModel>
{
    private LayoutInflater mInflater;
    /**
     * The same list passed to the superclass, not a copy.
     */
    private List<HospitalSpinnerModel> mList;
    private Context mContext;
    /**
     * Row of the checked hospital, or -1 until the user picks one.
     */
    private int mSelectedPosition = -1;
    /**
     * This static field holds the ID chosen in the latest picker; a new picker clears it, so it
     * stays null until the user picks a hospital there.
     */
    public static String rbtn_selected_id = null;
    /**
     * The button currently showing the checked row, unchecked when another row is clicked.
     */
    private RadioButton rbt_selected_hos;

    public HospitalChallengeSelectArrayAdapter(Context context, ArrayList<HospitalSpinnerModel> objects){
        super(context,R.layout.single_hospital_select, objects);
        this.mContext = context;
        this.mList = objects;
        rbtn_selected_id = null;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.single_hospital_select, parent, false);
            holder.rbt_hospital = (RadioButton) convertView.findViewById(R.id.radioButton_singlehospital);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rbt_hospital.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Only a different row's button is unchecked, so clicking the checked row again
                // keeps it checked.
                if ((position != mSelectedPosition) && (rbt_selected_hos != null)){
                    rbt_selected_hos.setChecked(false);
                }

                rbtn_selected_id = mList.get(position).getID();
                mSelectedPosition = position;
                rbt_selected_hos = (RadioButton)view;
            }
        });

        // Checked state comes from mSelectedPosition on each bind, so a recycled button does not
        // keep a stale check, and the reference follows whichever button now shows the selected
        // row.
        if(mSelectedPosition != position){
            holder.rbt_hospital.setChecked(false);
        } else{
            holder.rbt_hospital.setChecked(true);
            rbt_selected_hos = holder.rbt_hospital;
        }

        holder.rbt_hospital.setText(mList.get(position).getLocationName());

        return convertView;
    }
    private static class  ViewHolder{
        RadioButton rbt_hospital;
    }

}
