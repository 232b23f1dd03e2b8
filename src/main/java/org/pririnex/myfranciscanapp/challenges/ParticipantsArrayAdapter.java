/*
 * Binds participant records to list rows that show a name, a location, a time and a circular
 * avatar loaded by Picasso. Rows are read from a copy of the list taken in the constructor.
 * Inflated views are reused through a ViewHolder kept as the view tag, so child lookups run once
 * per inflated row. Tapping the name or the avatar opens the user screen for that row's user id.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

class ParticipantsArrayAdapter extends ArrayAdapter<ActivityStreamModel> {
    private ArrayList<ActivityStreamModel> part_arraylist;
    private Context context;

    ParticipantsArrayAdapter(Context c, int textViewResourceId,
                             ArrayList<ActivityStreamModel> participantcontent) {
        super(c, textViewResourceId, participantcontent);
        this.context = c;
        // getView reads rows from this copy, not from the list that was handed to the superclass.
        this.part_arraylist = new ArrayList<ActivityStreamModel>();
        this.part_arraylist.addAll(participantcontent);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        ViewHolder user_holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are found once and cached in a holder. Otherwise the cached holder is read
        // back from the tag.
        if (v == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = layoutInflater.inflate(R.layout.activity_participant_list_item, parent, false);
            user_holder = new ViewHolder();
            user_holder.act_name = (TextView) v.findViewById(R.id.tv_search_act_name);
            user_holder.act_image = (ImageView) v.findViewById(R.id.img_act_content);
            user_holder.act_detail = (TextView) v.findViewById(R.id.tv_act_content);
            user_holder.act_time = (TextView) v.findViewById(R.id.tv_search_act_date);
            v.setTag(user_holder);
        } else {
            user_holder = (ViewHolder) convertView.getTag();
        }
        ActivityStreamModel part_state = part_arraylist.get(position);
        user_holder.act_name.setText(part_state.getUserName());
        user_holder.act_detail.setText(part_state.getUserLocation());
        user_holder.act_time.setText(part_state.getTime());
        // The avatar is decoded at 192 by 192 pixels (64 * 3), center-cropped and drawn as a
        // circle. The profile icon shows while it loads and stays if loading fails.
        Picasso.with(context).
                load(part_state.getUserAvatar()).
                resize(64 * 3, 64 * 3).
                transform(new CircleTransform()).
                centerCrop().
                placeholder(R.drawable.ic_profile).
                error(R.drawable.ic_profile).
                into(user_holder.act_image);
        // Listeners are set on every call, not only when a row is inflated, so a recycled row's
        // taps use the position it now shows. FLAG_ACTIVITY_NEW_TASK is set because the context
        // may not be an Activity, and Android needs that flag to start an activity from a
        // non-Activity context.
        user_holder.act_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStreamModel part_state = part_arraylist.get(position);
                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                int_user.putExtra("franciscan_user_id", part_state.getUserId());
                int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_user);
            }
        });
        // The avatar opens the same user screen as the name.
        user_holder.act_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStreamModel part_state = part_arraylist.get(position);
                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                int_user.putExtra("franciscan_user_id", part_state.getUserId());
                int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_user);
            }
        });
        return v;

    }

    /**
     * Holds a row's child views, found at inflation, so reused rows skip findViewById.
     */
    private class ViewHolder {
        TextView act_name;
        ImageView act_image;
        TextView act_detail;
        TextView act_time;

    }
}
