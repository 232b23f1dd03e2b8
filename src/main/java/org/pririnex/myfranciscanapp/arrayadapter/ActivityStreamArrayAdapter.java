/*
 * Binds activity-stream entries to list rows. Each row shows who did what, when and from where,
 * with an avatar, and an action phrase and badge icon picked from the entry's action string.
 * getView reuses rows through a ViewHolder and fills them from the adapter's own copy of the list.
 * It then attaches click listeners: the name and avatar open the user's profile, and the detail
 * text opens a news or event description or a challenge detail, depending on the entry's object
 * type. Challenge details are launched for a result through the hosting home activity, while the
 * other screens are started from the stored context.
 */
package org.pririnex.myfranciscanapp.arrayadapter;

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

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

public class ActivityStreamArrayAdapter extends ArrayAdapter<ActivityStreamModel> {
    /**
     * Used to inflate rows, load images with Picasso and start the profile and news/event screens.
     */
    private Context context;
    /**
     * Snapshot of the entries taken at construction. getView reads rows from here while the row
     * count comes from the list given to the superclass, so the two must stay the same size for
     * every position to resolve.
     */
    private ArrayList<ActivityStreamModel> arraylist;

    public ActivityStreamArrayAdapter(Context context, int resourceId, ArrayList<ActivityStreamModel> activity_streamcontent) {
        super(context, resourceId, activity_streamcontent);
        this.context = context;
        arraylist = new ArrayList<>();
        arraylist.addAll(activity_streamcontent);

    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated once and
        // its child views are cached in a ViewHolder stored as the view's tag. A recycled row
        // reuses that holder and skips the findViewById lookups.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.activity_stream_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.act_name = (TextView) v.findViewById(R.id.tv_search_act_name);
            viewHolder.act_image = (ImageView) v.findViewById(R.id.img_act_content);
            viewHolder.act_detail = (TextView) v.findViewById(R.id.tv_act_content);
            viewHolder.act_time = (TextView) v.findViewById(R.id.tv_search_act_date);
            viewHolder.act_activity = (TextView) v.findViewById(R.id.tv_search_act_activity);
            viewHolder.act_profile_widget = (ImageView) v.findViewById(R.id.img_act_content_widget);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The ListView's row index is used directly as an index into the snapshot.
        ActivityStreamModel activity_stream_state = arraylist.get(position);
        viewHolder.act_name.setText(activity_stream_state.getUserName());
        viewHolder.act_detail.setText(activity_stream_state.getObjectTitle());
        // Time and location are joined with a literal word, so a time of "5m" and a location of
        // "Town" read as "5m from Town".
        viewHolder.act_time.setText(activity_stream_state.getTime() + " from " + activity_stream_state.getUserLocation());
        // The space string resource is prefixed so the phrase follows the user name. Actions the
        // switch below does not handle keep this default text.
        String set_action = getContext().getResources().getString(R.string.space) + activity_stream_state.getAction();
        viewHolder.act_activity.setText(set_action);

        // If getUserAvatar returns null, this line throws. An empty string shows the default
        // profile icon without a network load, cancelling a load the recycled row still awaits.
        if (activity_stream_state.getUserAvatar().isEmpty()) {
            Picasso.with(context).cancelRequest(viewHolder.act_image);
            viewHolder.act_image.setImageResource(R.drawable.ic_profile);
        } else {
            // A non-empty avatar URL is fetched, scaled to 192 by 192 and cropped to a circle,
            // with the profile icon standing in while loading and on failure.
            Picasso.with(context)
                    .load(activity_stream_state.getUserAvatar())
                    .resize(192, 192)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(viewHolder.act_image);
        }

        //Checking ActionType
        switch (activity_stream_state.getAction()) {
            // There is no default branch, so for any other action the badge image is not set here
            // and keeps whatever the reused row last showed, and a null action makes the string
            // switch throw. "promoted" replaces the phrase with "earned the", so the row reads as
            // the user earning the object title.
            case "promoted":
                viewHolder.act_profile_widget.setImageResource(R.drawable.ic_context_activity_badge);
                String set_action_badge = getContext().getResources().getString(R.string.space) + "earned the";
                viewHolder.act_activity.setText(set_action_badge);
                viewHolder.act_detail.setText(activity_stream_state.getObjectTitle());
                break;
            // Liked and commented rows keep the action text as given and differ only in their
            // badge icon.
            case "liked":
                viewHolder.act_profile_widget.setImageResource(R.drawable.ic_context_activity_liked);
                String set_action_liked = getContext().getResources().getString(R.string.space) + activity_stream_state.getAction();
                viewHolder.act_activity.setText(set_action_liked);
                break;
            //Checking if content is of VOTED or CHALLENGE type
            case "voted":
                // Content type "c" is shown as a challenge. Every other value, including an empty
                // one, is shown as completed. If getContentType returns null, this line throws.
                if (activity_stream_state.getContentType().equals("c")) {
                    viewHolder.act_activity.setText(getContext().getResources().getString(R.string.took_the_challenge));
                    viewHolder.act_profile_widget.setImageResource(R.drawable.ic_context_activity_chl);
                } else {
                    viewHolder.act_activity.setText(getContext().getResources().getString(R.string.completed));
                    viewHolder.act_profile_widget.setImageResource(R.drawable.ic_context_activity);
                }
                break;
            case "commented":
                viewHolder.act_profile_widget.setImageResource(R.drawable.ic_context_activity_cmnt);
                String set_action_commented = getContext().getResources().getString(R.string.space) + activity_stream_state.getAction();
                viewHolder.act_activity.setText(set_action_commented);
                break;
        }

        //Adding click listeners to Profile Picture & name followed by different onclick listener for different content type

        viewHolder.act_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityStreamModel act_obj = new ActivityStreamModel();
                // position is the final parameter captured by this listener. Because listeners are
                // set again on every bind, a recycled row always opens the entry it currently
                // shows.
                act_obj = arraylist.get(position);

                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                // The profile screen receives the user id under the key franciscan_user_id, and
                // the avatar listener below sends the same extra.
                int_user.putExtra("franciscan_user_id", act_obj.getUserId());
                // Starting an activity from a context that is not an Activity requires NEW_TASK,
                // which this flag supplies.
                int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_user);
            }

        });

        // Avatar taps open the same profile as taps on the name.
        viewHolder.act_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStreamModel act_obj = new ActivityStreamModel();
                act_obj = arraylist.get(position);

                Intent int_user = new Intent(context, MyFranciscanUserActivity.class);
                int_user.putExtra("franciscan_user_id", act_obj.getUserId());
                int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(int_user);

            }

        });


        viewHolder.act_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStreamModel act_obj = new ActivityStreamModel();
                act_obj = arraylist.get(position);

                // Event and news objects open the description screen with a type extra of "events"
                // or "news", while voted and content objects open the challenge detail. Any other
                // object type does nothing on click, and a null type makes the switch throw.
                switch (act_obj.getObjectType()) {
                    case "event":
                        Intent int_newsevent = new Intent(context, NewsEventsDescription.class);
                        int_newsevent.putExtra("newsevent_id", act_obj.getObjectId());
                        int_newsevent.putExtra("newsevent_type", "events");
                        int_newsevent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(int_newsevent);
                        break;
                    case "voted":
                        Intent int_voteddetail = new Intent(context, ChallengeDetailActivity.class);
                        int_voteddetail.putExtra("challenge_content", act_obj.getObjectId());
                        // This cast requires the row to be hosted in MyFranciscanHomeActivity. Any
                        // other host throws a ClassCastException on click. Request code 3 is what
                        // that activity receives in onActivityResult; the intent takes no
                        // NEW_TASK flag, which would return a cancelled result at once.
                        MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) v.getContext();
                        activity.startActivityForResult(int_voteddetail, 3);
                        break;
                    case "content":
                        Intent int_cntdetail = new Intent(context, ChallengeDetailActivity.class);
                        int_cntdetail.putExtra("challenge_content", act_obj.getObjectId());
                        // Content objects follow the same path as voted ones, including the cast
                        // and request code 3.
                        MyFranciscanHomeActivity activity1 = (MyFranciscanHomeActivity) v.getContext();
                        activity1.startActivityForResult(int_cntdetail, 3);
                        break;
                    case "news":
                        Intent int_newsdetail = new Intent(context, NewsEventsDescription.class);
                        int_newsdetail.putExtra("newsevent_id", act_obj.getObjectId());
                        int_newsdetail.putExtra("newsevent_type", "news");
                        int_newsdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(int_newsdetail);
                        break;

                }
            }
        });

        // The same view, whether inflated or recycled, is returned so the ListView can reuse it
        // later.
        return v;

    }

    //ViewHolder for the list items
    private class ViewHolder {
        TextView act_name;
        ImageView act_image;
        TextView act_detail;
        TextView act_time;
        /**
         * Holds the action phrase, which the switch in getView may overwrite.
         */
        TextView act_activity;
        ImageView act_profile_widget;

    }

}
