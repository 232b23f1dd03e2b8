/*
 * Binds each ChallengeListModel to a recycled row view that shows the title, category, participant
 * counts, a time-left label, a like count with an icon, a random two-color gradient background and
 * an image chosen by position. Taps on the participant fields open MyFranciscanParticipantActivity
 * with the challenge id and an "all" or "selected" filter. A tap on the like label updates the row
 * and the model at once, then starts a background POST that adds or removes the like. When the
 * server answers "ok", the add task logs an analytics event and may store and announce a level-up
 * through the session manager. The adapter-wide fields str_id, str_title and tag_content_type
 * carry the tapped row's data into each task, and like_flag holds the ids this adapter treats as
 * liked.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.AlertDialogUtil;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Challenge info page adapter - get data from challenge model and set in the specified view.
 */
class ChallengeListAdapter extends ArrayAdapter<ChallengeListModel> {
    /**
     * Id of the most recently tapped row, set in the like listener and read by both like tasks'
     * field initializers, so it must be assigned before a task is constructed.
     */
    private String str_id;
    /**
     * Title of the most recently tapped row; only AddLikeAsyncFetch copies it, for the request
     * body and the analytics event.
     */
    private String str_title;
    private Context context;
    /**
     * The same list given to the superclass; getView reads rows from it by position.
     */
    private ArrayList<ChallengeListModel> challenge_data;
    /**
     * Ids of challenges this adapter treats as liked, filled when a row whose model says "1" is
     * bound and changed by taps; the like listener uses it, not the model, to decide between
     * adding and removing.
     */
    private ArrayList<String> like_flag;

    /**
     * Session store that supplies the session key for every like request and the stored levels
     * compared against server stats, and receives new levels on a level-up.
     */
    UserSessionManager usersessionuuidptoken;

    /**
     * Type of the most recently tapped row; AddLikeAsyncFetch compares it with "a" and "c" to pick
     * the analytics event name.
     */
    String tag_content_type;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * resourceId is passed only to the superclass, because getView always inflates
     * fragment_subchallenge_item itself; the session manager and analytics instance are created
     * once here and shared by every row and task.
     */
    ChallengeListAdapter(Context context, int resourceId, ArrayList<ChallengeListModel> challenge_objects) {
        super(context, resourceId, challenge_objects);
        this.context = context;
        this.challenge_data = challenge_objects;
        this.like_flag = new ArrayList<>();
        this.usersessionuuidptoken = new UserSessionManager(this.context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }


    /**
     * Builds a new gradient on every call, so a row can change colors each time it is bound again.
     * It reuses convertView and its ViewHolder tag when present, then fills text, like state, time
     * left, listeners and image. Listeners are replaced on each bind and capture the current
     * model, so a recycled view always acts on the row it now shows.
     */
    @Override
    @NonNull
    @SuppressWarnings({"deprecation"})
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        final ViewHolder viewHolder;
        // The color array needs at least one entry, since Random.nextInt throws
        // IllegalArgumentException for a bound of zero.
        int[] androidColors = context.getResources().getIntArray(R.array.challenge_gradients);
        /*get a random color*/
        int clr_random_1 = new Random().nextInt(androidColors.length);
        /*pick the next color in the array, wrapping around to the first*/
        int clr_random_2;
        // Pairs the random color with its neighbour and wraps at the end: with four colors, index
        // 3 pairs with 0 and index 1 pairs with 2.
        if ((clr_random_1 + 1) == androidColors.length) {
            clr_random_2 = 0;
        } else {
            clr_random_2 = clr_random_1 + 1;
        }
        int[] colors = {androidColors[clr_random_1], androidColors[clr_random_2]};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // GradientDrawable takes the corner radius in pixels, not dp.
        gradientDrawable.setCornerRadius(25.0f);

        // With no recycled view, the row is inflated and its child views are cached in a
        // ViewHolder stored as the tag, so later binds skip findViewById.
        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = mInflater.inflate(R.layout.fragment_subchallenge_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txt_challenge_title = (TextView) v.findViewById(R.id.txt_subchallenge_title);
            viewHolder.txt_challenge_type = (TextView) v.findViewById(R.id.txt_subchallenge_type);
            viewHolder.img_challenge = (ImageView) v.findViewById(R.id.img_subchallenge);
            viewHolder.txt_challenge_participant_count = (TextView) v.findViewById(R.id.txt_subchallenge_participant_count);
            viewHolder.txt_challenge_participant_title = (TextView) v.findViewById(R.id.txt_subchallenge_participant_title);

            viewHolder.txt_challenge_participant_at_location = (TextView) v.findViewById(R.id.txt_subchallenge_participant_at_location_count);
            viewHolder.txt_challenge_participant_at_location_title = (TextView) v.findViewById(R.id.txt_subchallenge_participant_at_location_title);

            viewHolder.txt_challenge_remaining_days_count = (TextView) v.findViewById(R.id.txt_subchallenge_no_of_days);
            viewHolder.txt_challenge_remaining_days_title = (TextView) v.findViewById(R.id.txt_subchallenge_no_of_days_title);
            viewHolder.ll_challenge_bck = (LinearLayout) v.findViewById(R.id.ll_subchallenge_item);
            viewHolder.text_challenge_like = (TextView) v.findViewById(R.id.txt_challenge_like);
            viewHolder.img_infinity = (ImageView) v.findViewById(R.id.infinity_img);
            v.setTag(viewHolder);
        } else {
            // The cast holds because every view this adapter returns was tagged with a ViewHolder
            // in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners created below can capture the model.
        final ChallengeListModel challenge_current = challenge_data.get(position);
        /*set designed background gradient*/
        viewHolder.ll_challenge_bck.setBackground(gradientDrawable);
        viewHolder.txt_challenge_title.setText(challenge_current.getTitle());
        // getCategory must not be null here, and the text is uppercased using the device's default
        // locale.
        viewHolder.txt_challenge_type.setText(challenge_current.getCategory().toUpperCase());
        viewHolder.txt_challenge_participant_count.setText(challenge_current.getChallenge_all());
        viewHolder.txt_challenge_participant_title.setText("accepted");
        viewHolder.txt_challenge_participant_at_location_title.setText(challenge_current.getChallenge_location());
        viewHolder.txt_challenge_participant_at_location.setText(challenge_current.getChallenge_location_count());
        /*like number of challenge*/
        if (Integer.parseInt(challenge_current.getLikes()) == 1) {
            // getLikes must hold a decimal integer or getView throws NumberFormatException; the
            // count and the string resource are joined directly, and the singular resource is used
            // only for exactly 1, while 0 or 5 take the plural.
            viewHolder.text_challenge_like.setText(challenge_current.getLikes() + getContext().getResources().getString(R.string.like));
        } else {
            viewHolder.text_challenge_like.setText(challenge_current.getLikes() + getContext().getResources().getString(R.string.likes));
        }
        /*remember challenges the model marks as already liked*/
        if (challenge_current.getLiked().equals("1")) {
            viewHolder.text_challenge_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_w, 0, 0, 0);
            // Recording the id makes a later tap on this row send an unlike, and the contains
            // check keeps the id from being added twice when the row is bound again.
            if (!like_flag.contains(challenge_current.getId())) like_flag.add(challenge_current.getId());
        } else {
            // Only the icon changes here; an id already in like_flag stays there, and the check
            // after the listeners sets the final icon.
            viewHolder.text_challenge_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_content_like_w, 0, 0, 0);
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Today's date is formatted as yyyyMMdd in UTC and passed with the converted end date to
        // numberOfDays.
        String formattedDate = df.format(c.getTime());

        // Three cases follow on num: 365 or more shows the infinity image in place of a count; 2
        // to 364 shows the count with "days left"; 1 or less shows the finer breakdown from
        // printDifference.
        int num = MyFranciscanUtil.numberOfDays(MyFranciscanUtil.convertdateymd(challenge_current.getEnd()), formattedDate);
        if (num < 365) {
            if (num <= 1) {
                // Visibility is set explicitly because a recycled view may have hidden the count
                // while showing a long-running challenge.
                viewHolder.txt_challenge_remaining_days_count.setVisibility(View.VISIBLE);
                viewHolder.txt_challenge_remaining_days_count.setText(String.valueOf(num));
                viewHolder.img_infinity.setVisibility(View.GONE);
                viewHolder.txt_challenge_remaining_days_title.setText("day left");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Formatting and parsing the current time with the same UTC pattern drops
                // milliseconds, so date1 and date2 are compared at whole-second precision.
                String current_date = sdf.format(new Date());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date1;
                Date date2;
                // getEnd must match yyyy-MM-dd HH:mm:ss; otherwise ParseException is caught, and
                // the count stays at num with the title "day left".
                try {
                    date1 = simpleDateFormat.parse(current_date);
                    date2 = simpleDateFormat.parse(challenge_current.getEnd());
                    // printDifference runs twice with the same dates, and its result must contain
                    // a hyphen or index 1 throws ArrayIndexOutOfBoundsException; the part before
                    // the hyphen must also parse as an integer.
                    String set_stats_1 = MyFranciscanUtil.printDifference(date1, date2).split("-")[0];
                    String set_stats_2 = MyFranciscanUtil.printDifference(date1, date2).split("-")[1];
                    // A result of "5-hour" gives count "5" and, since 5 is above 1, the title
                    // "hours left"; "1-hour" gives "hour left". The unit "day" always gives "day
                    // left", whatever the amount.
                    if (Integer.parseInt(set_stats_1) > 1) {
                        if (set_stats_2.equals("day")) {
                            viewHolder.txt_challenge_remaining_days_count.setText(set_stats_1);
                            viewHolder.txt_challenge_remaining_days_title.setText("day left");
                        } else {
                            viewHolder.txt_challenge_remaining_days_count.setText(set_stats_1);
                            viewHolder.txt_challenge_remaining_days_title.setText(set_stats_2 + "s left");
                        }
                    } else {
                        if (set_stats_2.equals("day")) {
                            viewHolder.txt_challenge_remaining_days_count.setText(set_stats_1);
                            viewHolder.txt_challenge_remaining_days_title.setText("day left");
                        } else {
                            viewHolder.txt_challenge_remaining_days_count.setText(set_stats_1);
                            viewHolder.txt_challenge_remaining_days_title.setText(set_stats_2 + " left");
                        }
                    }
                } catch (ParseException e1) {
                    // After a parse failure, the values set before the try are what the row shows:
                    // num as the count and "day left".
                    e1.printStackTrace();
                }
            } else {
                // The count is made visible again and the infinity image hidden, in case this
                // recycled view last showed a challenge of a year or more.
                viewHolder.txt_challenge_remaining_days_count.setVisibility(View.VISIBLE);
                viewHolder.txt_challenge_remaining_days_count.setText(String.valueOf(num));
                viewHolder.img_infinity.setVisibility(View.GONE);
                viewHolder.txt_challenge_remaining_days_title.setText("days left");
            }
        } else {
            // The count is hidden and the infinity image shown instead, while the title still
            // reads "days left".
            viewHolder.txt_challenge_remaining_days_count.setVisibility(View.GONE);
            viewHolder.img_infinity.setVisibility(View.VISIBLE);
            viewHolder.txt_challenge_remaining_days_title.setText("days left");
        }

        /*open the participant list filtered to the selected location*/
        viewHolder.txt_challenge_participant_at_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // challenge_content carries the challenge id and challenge_content_all carries the
                // filter value "selected"; the accepted-count fields send "all" instead.
                Intent int_participant = new Intent(context, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", challenge_current.getId());
                int_participant.putExtra("challenge_content_all", "selected");
                context.startActivity(int_participant);
            }
        });

        /*open the participant list filtered to the selected location*/
        viewHolder.txt_challenge_participant_at_location_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same intent as the location count's listener, so the number and its label
                // both open the location-filtered list.
                Intent int_participant = new Intent(context, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", challenge_current.getId());
                int_participant.putExtra("challenge_content_all", "selected");
                context.startActivity(int_participant);
            }
        });

        /*open the list of all participants*/
        viewHolder.txt_challenge_participant_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" filter is sent with the challenge id, so the accepted label opens the
                // unfiltered participant list.
                Intent int_participant = new Intent(context, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", challenge_current.getId());
                int_participant.putExtra("challenge_content_all", "all");
                context.startActivity(int_participant);
            }
        });

        /*open the list of all participants*/
        viewHolder.txt_challenge_participant_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same intent as the accepted label's listener, so the count and its label
                // behave alike.
                Intent int_participant = new Intent(context, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", challenge_current.getId());
                int_participant.putExtra("challenge_content_all", "all");
                context.startActivity(int_participant);
            }
        });

        /*like*/
        viewHolder.text_challenge_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is the like label itself, so it is updated directly rather than
                // through the holder.
                TextView txt_like = ((TextView) v);
                // These fields are shared by the whole adapter; each background task copies them
                // when it is made, so a tap on another row does not change what an earlier task
                // sends.
                str_id = challenge_current.getId();
                str_title = challenge_current.getTitle();
                // The count held in the model before this tap; each branch below shifts it by one
                // and writes the result back.
                String str_liked = challenge_current.getLikes();
                tag_content_type = challenge_current.getType();
                // The direction comes from like_flag, not from the model's liked flag: an id
                // present sends an unlike, and an absent id sends a like.
                if (like_flag.contains(str_id)) { //remove like to particular id
                    // The task copies str_id in its constructor, so the id assigned above is the
                    // one it sends, even if another row is tapped before it runs.
                    new RemoveLikeAsyncFetch().execute();
                    txt_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_content_like_w, 0, 0, 0);
                    // For example, 3 likes becomes "2" plus the plural resource, and 2 likes
                    // becomes "1" plus the singular one.
                    if ((Integer.parseInt(str_liked) - 1) == 1) {
                        txt_like.setText((Integer.parseInt(str_liked) - 1) + getContext().getResources().getString(R.string.like));
                    } else {
                        txt_like.setText((Integer.parseInt(str_liked) - 1) + getContext().getResources().getString(R.string.likes));
                    }
                    // The new count and like state are written back to the model so a recycled
                    // row, or a second tap, starts from the updated values.
                    challenge_current.setLikes(String.valueOf(Integer.parseInt(str_liked) - 1));
                    challenge_current.setLiked("0");
                    // With the id removed, the next tap on this row takes the add branch.
                    like_flag.remove(str_id);
                } else { //add like to particular id
                    // The task reads only its own copied fields and the session, so starting it
                    // before like_flag changes does not affect the request.
                    new AddLikeAsyncFetch().execute();
                    like_flag.add(str_id);
                    txt_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_w, 0, 0, 0);
                    // For example, 0 likes becomes "1" plus the singular resource, and 1 like
                    // becomes "2" plus the plural.
                    if ((Integer.parseInt(str_liked) + 1) == 1) {
                        txt_like.setText((Integer.parseInt(str_liked) + 1) + getContext().getResources().getString(R.string.like));
                    } else {
                        txt_like.setText((Integer.parseInt(str_liked) + 1) + getContext().getResources().getString(R.string.likes));
                    }
                    challenge_current.setLikes(String.valueOf(Integer.parseInt(str_liked) + 1));
                    // With the id already added to like_flag and the model set to "1", the next
                    // tap or rebind treats this row as liked.
                    challenge_current.setLiked("1");
                }
            }
        });

        /*show like status through the icon*/
        if (like_flag.contains(challenge_current.getId())) { //check if liked
            // like_flag decides the final icon, so a model marked "0" whose id is still in
            // like_flag shows the liked icon.
            viewHolder.text_challenge_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_w, 0, 0, 0);
        } else {
            viewHolder.text_challenge_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_content_like_w, 0, 0, 0);
        }

        //load background image, cycling per 10 items on list
        if (position % 10 == 0) {
            // The image slot depends on the row's position, not on the challenge: position % 10
            // picks the placeholder and fallback drawable, and a non-empty target image URL is
            // loaded over it. For example, position 23 gives remainder 3 and values_detail_2.
            // getTargetImage must not be null.
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.values_detail_6);
            } else {
                // Picasso shows the placeholder while loading and the same drawable if the load
                // fails, and loading into a recycled ImageView replaces any earlier request for
                // that view.
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.values_detail_6)
                        .error(R.drawable.values_detail_6)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 1) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.values_detail_1);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.values_detail_1)
                        .error(R.drawable.values_detail_1)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 3) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.values_detail_2);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.values_detail_2)
                        .error(R.drawable.values_detail_2)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 4) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.values_detail_3);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.values_detail_3)
                        .error(R.drawable.values_detail_3)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 5) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.health_detail_1);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.health_detail_1)
                        .error(R.drawable.health_detail_1)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 6) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.health_detail_2);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.health_detail_2)
                        .error(R.drawable.health_detail_2)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 7) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.health_detail_3);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.health_detail_3)
                        .error(R.drawable.health_detail_3)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 8) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.health_detail_4);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.health_detail_4)
                        .error(R.drawable.health_detail_4)
                        .into(viewHolder.img_challenge);
            }
        } else if (position % 10 == 9) {
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.health_detail_5);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.health_detail_5)
                        .error(R.drawable.health_detail_5)
                        .into(viewHolder.img_challenge);
            }
        } else {
            // Reached for remainder 2, the one value from 0 to 9 without its own branch, and shows
            // challenge_default.
            if (challenge_current.getTargetImage().isEmpty()) {
                viewHolder.img_challenge.setImageResource(R.drawable.challenge_default);
            } else {
                Picasso.with(this.context)
                        .load(challenge_current.getTargetImage())
                        .placeholder(R.drawable.challenge_default)
                        .error(R.drawable.challenge_default)
                        .into(viewHolder.img_challenge);
            }
        }
        // The view returned is the one tagged with the filled holder, so it can come back as
        // convertView for a later position.
        return v;
    }

    /**
     * background async method to create like to particular id in another thread
     */
    private class AddLikeAsyncFetch extends AsyncTask<String, Void, String> {
        /**
         * These fields are set when the task is constructed on the UI thread and hide the adapter
         * fields of the same names, so doInBackground and onPostExecute read this task's copies.
         */
        private final String str_id = ChallengeListAdapter.this.str_id, str_title = ChallengeListAdapter.this.str_title, tag_content_type = ChallengeListAdapter.this.tag_content_type;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. It POSTs a JSON body to the URL in the add_like string
            // resource and returns the response body with its line breaks removed. On an
            // IOException it reports the error and returns whatever was read before the failure,
            // often the empty string.
            String response = "";
            try {
                URL obj = new URL(context.getResources().getString(R.string.add_like));
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                // doOutput must be set before getOutputStream, or the connection refuses to send a
                // request body.
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json"); // the request body is JSON
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                // The stored user details must contain session_key; its value is inserted into the
                // body as it is.
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails(); // set json object , call sessionmanager class and get user_session_key
                // The body is built by concatenation: the session key and id go inside quotes
                // without escaping, while JSONObject.quote escapes the title and adds its quotes.
                // Android's default charset is UTF-8, so the getBytes and UTF-8 round trip leaves
                // the title as it was.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "   \"object_type\": \"content\",\n" +
                        "   \"object_id\": \"" + str_id + "\",\n" +
                        "   \"object_title\": " + JSONObject.quote(new String(str_title.getBytes(), "UTF-8")) + "\n" +
                        "}");
                // Closing the writer sends the whole body before getResponseCode waits for the
                // server.
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // getErrorStream can return null when there is no body; throwing IOException sends
                // that case through the same report path.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the UI thread with doInBackground's result. An empty or non-JSON result makes
         * the JSONObject constructor throw JSONException, which is caught and reported. Analytics
         * and level checks run only when code is "ok".
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONObject userresponse = new JSONObject(result);
                    if (userresponse.getString("code").equals("ok")) {
                        // "a" logs activityLike and "c" logs challengeLike with the title; any
                        // other type logs nothing, and tag_content_type must not be null.
                        if (tag_content_type.equals("a")) {
                            Bundle params = new Bundle();
                            params.putString("activity", str_title);
                            mFirebaseAnalytics.logEvent("activityLike", params);
                        } else if (tag_content_type.equals("c")) {
                            Bundle params = new Bundle();
                            params.putString("challenge", str_title);
                            mFirebaseAnalytics.logEvent("challengeLike", params);
                        }
                        if (userresponse.has("user_stats")) {
                            // The stored keys sc_level, hw_level and fv_level must hold integers,
                            // because a NumberFormatException in the comparisons below is not
                            // caught by the JSONException handler.
                            HashMap<String, String> user_level_data = usersessionuuidptoken.getUserDetails();
                            JSONObject user_stats_detail = userresponse.getJSONObject("user_stats");
                            /*check for a social level-up*/
                            if (!user_stats_detail.optString("social_level").isEmpty()) {
                                // For example, a server social_level of "3" against a stored
                                // sc_level of "2" saves the server's three levels and shows the
                                // Social dialog with drawable social_d_3.
                                if (Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                    /*set level data to session manager for future validation*/
                                    usersessionuuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    // getIdentifier returns 0 when no drawable has that name, and
                                    // the uri below is built from this numeric id.
                                    int resID = ChallengeListAdapter.this.context.getResources().getIdentifier(("social_d_" + user_stats_detail.optString("social_level")).trim(), "drawable", ChallengeListAdapter.this.context.getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + ChallengeListAdapter.this.context.getPackageName() + "/drawable/" + resID);
                                    AlertDialogUtil.showDialog(context, "Level " + user_stats_detail.optString("social_level"), "Social", uri, resID);
                                }
                            }
                            /*check for a health & wellness level-up*/
                            if (!user_stats_detail.optString("hw_level").isEmpty()) {
                                // Same rule as the social check, comparing the server's hw_level
                                // with the stored hw_level and using the health_d_ drawables.
                                if (Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                    /*set level data to session manager for future validation*/
                                    usersessionuuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    int resID = ChallengeListAdapter.this.context.getResources().getIdentifier(("health_d_" + user_stats_detail.optString("hw_level")).trim(), "drawable", ChallengeListAdapter.this.context.getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + ChallengeListAdapter.this.context.getPackageName() + "/drawable/" + resID);
                                    AlertDialogUtil.showDialog(context, "Level " + user_stats_detail.optString("hw_level"), "Health & Wellness", uri, resID);
                                }
                            }
                            /*check for a values level-up*/
                            if (!user_stats_detail.optString("fv_level").isEmpty()) {
                                // Same rule again for fv_level, using the values_d_ drawables.
                                if (Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                    /*set level data to session manager for future validation*/
                                    usersessionuuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    int resID = ChallengeListAdapter.this.context.getResources().getIdentifier(("values_d_" + user_stats_detail.optString("fv_level")).trim(), "drawable", ChallengeListAdapter.this.context.getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + ChallengeListAdapter.this.context.getPackageName() + "/drawable/" + resID);
                                    AlertDialogUtil.showDialog(context, "Level " + user_stats_detail.optString("fv_level"), "Francisacn Values", uri, resID);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * background async method to create un-like to particular id in another thread
     */
    private class RemoveLikeAsyncFetch extends AsyncTask<String, Void, String> {
        /**
         * Only the id is copied, because the unlike request sends no title or type.
         */
        private final String str_id = ChallengeListAdapter.this.str_id;


        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                // Follows the same request flow as AddLikeAsyncFetch, using the remove_like URL
                // and a body without object_title; on an IOException it reports the error and
                // returns whatever was read.
                URL obj = new URL(context.getResources().getString(R.string.remove_like));
                HttpURLConnection urlConnection = (HttpURLConnection) obj.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json"); // the request body is JSON
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails(); // set json object , call sessionmanager class and get user_session_key
                // The session key and id are inserted inside quotes without escaping, the same way
                // as in the add request.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "   \"object_type\": \"content\",\n" +
                        "   \"object_id\": \"" + str_id + "\"\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // A missing error body becomes an IOException, reported through the shared catch.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The response is not read here; the row, the model and like_flag were already changed in
         * the tap handler.
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }

    /*main UI of challenge listview object*/
    private class ViewHolder {
        /**
         * Child views of one inflated row, found once and kept as the row's tag; each field is
         * filled from an id in fragment_subchallenge_item.
         */
        TextView txt_challenge_title;
        TextView txt_challenge_type;
        ImageView img_challenge;
        TextView txt_challenge_participant_count;
        TextView txt_challenge_participant_title;
        TextView txt_challenge_participant_at_location;
        TextView txt_challenge_participant_at_location_title;
        TextView txt_challenge_remaining_days_count;
        TextView txt_challenge_remaining_days_title;
        LinearLayout ll_challenge_bck;
        /**
         * Holds both the like count text and the left compound drawable that shows whether the row
         * is liked.
         */
        TextView text_challenge_like;
        /**
         * Shown in place of the day count when numberOfDays returns 365 or more.
         */
        ImageView img_infinity;
    }
}
