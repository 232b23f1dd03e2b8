/*
 * Fills each row of the user activity stream list from an ActivityStreamModel: the user name, a
 * phrase chosen by the action and the object title, plus like and liked counts and the time.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It reads items from a
 * copy of the list made in the constructor. Tapping a row's text opens a challenge detail or a
 * news or event description screen, chosen by the item's object type.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;

/*

 * Custom Array Adapter class

 * Populates the user activity stream list

 */

public class UserStreamArrayAdapter extends ArrayAdapter<ActivityStreamModel> {

    private Context context;

    /**
     * Copy of the list passed to the constructor; getView and the click handler read from it by
     * position, so later changes to the caller's list do not reach the rows.
     */
    private ArrayList<ActivityStreamModel> userstream_arraylist;



    public UserStreamArrayAdapter(Context c, int resId, ArrayList<ActivityStreamModel> user_list) {

        super(c, resId, user_list);

        context = c;

        userstream_arraylist = new ArrayList<>();

        userstream_arraylist.addAll(user_list);

    }



    @NonNull

    @Override

    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;

        ViewHolder viewholder;



        // A null convertView means no row can be recycled, so a layout is inflated, its four text
        // views are looked up once and the holder is attached as the view's tag. A recycled view
        // reuses that holder and skips the lookups.
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.activity_userstream_list_item, parent, false);

            viewholder = new ViewHolder();

            viewholder.act_detail = (TextView) v.findViewById(R.id.tv_act_content);

            viewholder.act_like = (TextView) v.findViewById(R.id.user_feed_like);

            viewholder.act_comment = (TextView) v.findViewById(R.id.user_feed_comment);

            viewholder.act_time = (TextView) v.findViewById(R.id.tv_act_time);

            v.setTag(viewholder);

        } else {

            viewholder = (ViewHolder)convertView.getTag();

        }



        // get the current object

        ActivityStreamModel userstream_state = userstream_arraylist.get(position);

        // The name gets a trailing space and is colored and bolded over its whole length; the
        // phrase appended below is colored but not bold, so only the name shows in bold.
        Spannable word = new SpannableString(userstream_state.getUserName() + " ");

        word.setSpan(new ForegroundColorSpan(Color.parseColor("#1c374e")), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        word.setSpan(new StyleSpan(Typeface.BOLD), 0, word.length(), 0);

        viewholder.act_detail.setText(word);



        // Picks the connecting phrase from the action: for name "Ana" and action "commented" the
        // text becomes "Ana commented on " followed by the title. An action other than the three
        // listed appends nothing, so the title follows the name directly.
        switch (userstream_state.getAction())  {

            case "voted":

                Spannable wordTwo = new SpannableString(" took the challenge ");

                wordTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#1c374e")), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.act_detail.append(wordTwo);

                break;

            case "commented":

                wordTwo = new SpannableString(userstream_state.getAction() + " on ");

                wordTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#1c374e")), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.act_detail.append(wordTwo);

                break;

            case "liked":

                wordTwo = new SpannableString(userstream_state.getAction() + " ");

                wordTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#1c374e")), 0, wordTwo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.act_detail.append(wordTwo);

                break;

        }



        viewholder.act_detail.append(userstream_state.getObjectTitle());

        viewholder.act_time.setText(userstream_state.getTime());



        // The likes value must parse as an integer or parseInt throws NumberFormatException. Only
        // counts above one take the plural string, so "0" and "1" both use the singular.
        if (Integer.parseInt(userstream_state.getLikes()) > 1)

            viewholder.act_like.setText(userstream_state.getLikes()  + getContext().getResources().getString(R.string.likes));

        else

            viewholder.act_like.setText(userstream_state.getLikes()  + getContext().getResources().getString(R.string.like));



        // The liked value must also parse as an integer; its text goes into the act_comment view.
        if (Integer.parseInt(userstream_state.getLiked()) > 1)

            viewholder.act_comment.setText(userstream_state.getLiked()  + getContext().getResources().getString(R.string.liked));

        else

            viewholder.act_comment.setText(userstream_state.getLiked()  + getContext().getResources().getString(R.string.liked));



        // A new listener is set on every getView call, replacing the one a recycled row had, so
        // the captured position matches the item now shown.
        viewholder.act_detail.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                ActivityStreamModel adapter_data = new ActivityStreamModel();

                adapter_data = userstream_arraylist.get(position);



                // Object types "content" and "voted" open the challenge detail with the object id,
                // and "news" and "event" open the description screen with type "news" or "events";
                // any other type does nothing. FLAG_ACTIVITY_NEW_TASK lets the start work when the
                // held context is not an Activity.
                switch (adapter_data.getObjectType())  {

                    case "content":

                        Intent int_challengedetail = new Intent(context, ChallengeDetailActivity.class);

                        int_challengedetail.putExtra("challenge_content", adapter_data.getObjectId());

                        int_challengedetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(int_challengedetail);

                        break;

                    case "news":

                        int_challengedetail = new Intent(context, NewsEventsDescription.class);

                        int_challengedetail.putExtra("newsevent_id", adapter_data.getObjectId());

                        int_challengedetail.putExtra("newsevent_type", "news");

                        int_challengedetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(int_challengedetail);

                        break;

                    case "event":

                        int_challengedetail = new Intent(context, NewsEventsDescription.class);

                        int_challengedetail.putExtra("newsevent_id", adapter_data.getObjectId());

                        int_challengedetail.putExtra("newsevent_type", "events");

                        int_challengedetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(int_challengedetail);

                        break;

                    case "voted":

                        Intent int_voteddetail = new Intent(context, ChallengeDetailActivity.class);

                        int_voteddetail.putExtra("challenge_content", adapter_data.getObjectId());

                        int_voteddetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(int_voteddetail);

                        break;

                }



            }

        });

        return v;

    }



    /**
     * Holds the row's text views so recycled rows skip findViewById.
     */
    private class ViewHolder {

        TextView act_detail, act_like, act_comment, act_time;

    }

}
