/*
 * Fills each row of a challenge comment list with the commenter's name, comment text, time and a
 * round avatar loaded by Picasso. getView recycles rows through a ViewHolder stored in the view
 * tag. It reads items from a copy of the list made in the constructor. Tapping the name, the
 * avatar or anywhere else on the row opens that commenter's user profile with their user id.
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

/*

 * Custom Array Adapter class

 * Populates the challenge comments list

 */

class ChallengeCommentArrayAdapter extends ArrayAdapter<ActivityStreamModel> {

    private Context context;

    /**
     * Copy of the comments passed in; rows and click handlers read from it by position.
     */
    private ArrayList<ActivityStreamModel> comment_arraylist;



    ChallengeCommentArrayAdapter(Context c, int resId, ArrayList<ActivityStreamModel> commentcontent) {

        super(c, resId, commentcontent);

        context = c;

        comment_arraylist = new ArrayList<>();

        comment_arraylist.addAll(commentcontent);

    }



    @NonNull

    @Override

    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        ViewHolder viewholder;



        // Inflation happens only when no recycled view is given. The widget image and activity
        // text are hidden here once, and recycled rows keep that state, since nothing below shows
        // them again.
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.activity_stream_list_item, parent, false);

            viewholder = new ViewHolder();

            viewholder.comment_name = (TextView) v.findViewById(R.id.tv_search_act_name);

            viewholder.comment_image = (ImageView) v.findViewById(R.id.img_act_content);

            viewholder.comment_detail = (TextView) v.findViewById(R.id.tv_act_content);

            viewholder.comment_time = (TextView) v.findViewById(R.id.tv_search_act_date);

            viewholder.comment_activity = (TextView) v.findViewById(R.id.tv_search_act_activity);

            viewholder.comment_profile_widget = (ImageView) v.findViewById(R.id.img_act_content_widget);

            viewholder.comment_profile_widget.setVisibility(View.GONE);

            viewholder.comment_activity.setVisibility(View.GONE);

            v.setTag(viewholder);

        } else {

            viewholder = (ViewHolder)convertView.getTag();

        }



        // get the current object

        ActivityStreamModel comment_state = comment_arraylist.get(position);

        // Name, comment text and time are set on every call, so a recycled row drops the previous
        // item's values.
        viewholder.comment_name.setText(comment_state.getUserName());

        viewholder.comment_detail.setText(comment_state.getObjectTitle());

        viewholder.comment_time.setText(comment_state.getTime());



        // Picasso cancels any pending load into the same ImageView, so a recycled row does not end
        // up with the previous avatar. The placeholder shows while loading and when the avatar URL
        // is empty (Picasso refuses an empty path, so none is given), the error image when it fails.
        Picasso.with(context)

                .load(comment_state.getUserAvatar().isEmpty() ? null : comment_state.getUserAvatar())

                .resize(192, 192)

                .transform(new CircleTransform())

                .centerCrop()

                .placeholder(R.drawable.ic_profile)

                .error(R.drawable.ic_profile)

                .into(viewholder.comment_image);



        // The name, the avatar and the whole row each get a listener that opens the same profile.
        // Each listener is replaced on every getView, so the captured position matches the shown
        // item. FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
        viewholder.comment_name.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                ActivityStreamModel comment_obj = new ActivityStreamModel();

                comment_obj = comment_arraylist.get(position);



                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);

                int_user.putExtra("franciscan_user_id", comment_obj.getUserId());

                int_user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(int_user);

            }

        });



        viewholder.comment_image.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                ActivityStreamModel comment_obj = new ActivityStreamModel();

                comment_obj = comment_arraylist.get(position);



                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);

                int_user.putExtra("franciscan_user_id", comment_obj.getUserId());

                int_user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(int_user);

            }

        });



        // Taps outside the name and avatar, which have their own listeners, reach this row
        // listener.
        v.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                ActivityStreamModel comment_obj = new ActivityStreamModel();

                comment_obj = comment_arraylist.get(position);



                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);

                int_user.putExtra("franciscan_user_id", comment_obj.getUserId());

                int_user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(int_user);

            }

        });



        return v;

    }



    /**
     * Caches the row's views found at inflation; comment_profile_widget and comment_activity are
     * kept only so they can be hidden.
     */
    private class ViewHolder {

        TextView comment_detail;

        TextView comment_time;

        ImageView comment_profile_widget;

        ImageView comment_image;

        TextView comment_name;

        TextView comment_activity;

    }

}
