/*
 * Shows one user's profile. onCreate reads the user id from the intent, logs the screen, shows an
 * edit link only when that id is the signed-in user's, and starts a fetch. The fetch posts the
 * session key and the id to the user-detail endpoint, then fills in the name, avatar, three badges
 * and an activity stream from the answer. Coming back from the edit screen always refetches,
 * switching to the id sent back when there is one. The user id field is shared by the click
 * handler, the result handler and every fetch, so it must be set before any fetch starts.
 */
package org.pririnex.myfranciscanapp.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.UserStreamArrayAdapter;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile page of the user in the "franciscan_user_id" extra: name, avatar, the three badge levels
 * and the user's activity. The user's own page offers "Edit profile" and reloads on return.
 */
public class MyFranciscanUserActivity extends AppCompatActivity {

    /**
     * Marks results from the edit screen in onActivityResult; any other request code gets only the
     * superclass handling.
     */
    private static final int REQUEST_EDIT_PROFILE = 1;

    /**
     * Null when the intent has no such extra; the edit link then stays hidden.
     */
    private String franciscan_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_user);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears any fullscreen flag on this window so the status bar shows on this screen.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Toolbar toolbar_user = (Toolbar) findViewById(R.id.toolbar_profile_user);
        setSupportActionBar(toolbar_user);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        franciscan_user_id = getIntent().getStringExtra("franciscan_user_id");

        Bundle params = new Bundle();
        // The screen name includes the viewed id, for example "profile:42"; an absent extra logs
        // "profile:null".
        params.putString("screenName", "profile:" + franciscan_user_id);
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        // The signed-in id comes from the session, and the null check keeps an absent extra from
        // showing the edit link.
        String own_id = new UserSessionManager(getApplicationContext()).getUserDetails().get("id");
        if (franciscan_user_id != null && franciscan_user_id.equals(own_id)) {
            TextView txt_edit = (TextView) toolbar_user.findViewById(R.id.textview_profile_user_edit);
            txt_edit.setVisibility(View.VISIBLE);
            txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started for a result so that onActivityResult can reload the profile
                    // afterwards.
                    startActivityForResult(new Intent(MyFranciscanUserActivity.this, MyFranciscanUserEditProfileActivity.class), REQUEST_EDIT_PROFILE);
                }
            });
        }

        new AsyncFetch().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PROFILE) {
            // EditProfile answers RESULT_OK with the id only when left with Up; Back gives no data.
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("franciscan_user_id") != null) {
                // The id sent back replaces the current one, so this fetch and any later edit use
                // it.
                franciscan_user_id = data.getStringExtra("franciscan_user_id");
            }
            // Reloads whatever the result, so edits show even when the edit screen was left with
            // Back.
            new AsyncFetch().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows one badge: the image is the drawable named by prefix and level, and the text fills
     * profile_level with the badge label and the level; for example, prefix "health" with level
     * "2" looks up drawable "health_2".
     */
    private void showBadge(int image_id, int text_id, String prefix, int label, String level) {
        ImageView img_badge = (ImageView) findViewById(image_id);
        // Badge art is optional: a missing "<prefix>_<level>" drawable gives 0, which clears the image.
        img_badge.setImageResource(getResources().getIdentifier(prefix + "_" + level, "drawable", getPackageName()));
        ((TextView) findViewById(text_id)).setText(getString(R.string.profile_level, getString(label), level));
    }

    /**
     * Posts the session key and the user id to get_user_detail and shows the answer's "user" and
     * "stream".
     */
    private class AsyncFetch extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Session details are read again on each fetch, so a reload uses the current
                // session key.
                HashMap<String, String> user = new UserSessionManager(getApplicationContext()).getUserDetails();
                JSONObject body = new JSONObject();
                body.put("session_key", user.get("session_key"));
                body.put("user_id", franciscan_user_id);
                result = MyFranciscanUtil.postJson(getResources().getString(R.string.get_user_detail), body.toString());
            } catch (IOException | JSONException e) {
                // An I/O or JSON failure is reported and result stays null, so nothing on screen
                // changes.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Updates are skipped when the request failed or the activity is finishing, since its
            // views are being torn down.
            if (result == null || isFinishing()) {
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                // "user" is required: without it getJSONObject throws and the whole screen stays
                // unfilled, while "stream" is optional.
                JSONObject json_user = response.getJSONObject("user");

                ((TextView) findViewById(R.id.txt_profile_user_name)).setText(json_user.optString("first_name") + " " + json_user.optString("last_name"));

                ImageView img_user = (ImageView) findViewById(R.id.img_profile_user);
                // An empty or absent "image" shows the default icon directly; otherwise Picasso
                // loads it at 192 by 192, center-cropped and made round, with the same icon as
                // placeholder and on error.
                if (json_user.optString("image").isEmpty()) {
                    img_user.setImageResource(R.drawable.ic_profile);
                } else {
                    Picasso.with(MyFranciscanUserActivity.this)
                            .load(json_user.optString("image"))
                            .resize(192, 192)
                            .transform(new CircleTransform())
                            .centerCrop()
                            .placeholder(R.drawable.ic_profile)
                            .error(R.drawable.ic_profile)
                            .into(img_user);
                }

                // Each level defaults to "0" when its field is absent, so the badge shows level 0
                // and the "<prefix>_0" drawable.
                showBadge(R.id.img_profile_social, R.id.txt_profile_social, "social", R.string.profile_badge_social, json_user.optString("social_level", "0"));
                showBadge(R.id.img_profile_health, R.id.txt_profile_health, "health", R.string.profile_badge_health, json_user.optString("hw_level", "0"));
                showBadge(R.id.img_profile_values, R.id.txt_profile_values, "values", R.string.profile_badge_values, json_user.optString("fv_level", "0"));

                ArrayList<ActivityStreamModel> stream_list = new ArrayList<>();
                JSONArray json_stream = response.optJSONArray("stream");
                // An absent "stream" array leaves the list empty, and the empty view below then
                // shows the no-stream text.
                for (int i = 0; json_stream != null && i < json_stream.length(); i++) {
                    JSONObject json_entry = json_stream.getJSONObject(i);
                    ActivityStreamModel stream_item = new ActivityStreamModel();
                    stream_item.setId(json_entry.optString("id"));
                    stream_item.setUserId(json_entry.optString("user_id"));
                    stream_item.setUserName(json_entry.optString("user_name"));
                    stream_item.setAction(json_entry.optString("action"));
                    stream_item.setObjectType(json_entry.optString("object_type"));
                    stream_item.setObjectId(json_entry.optString("object_id"));
                    stream_item.setObjectTitle(json_entry.optString("object_title"));
                    stream_item.setContentType(json_entry.optString("content_type"));
                    // The adapter parses both counts as integers.
                    stream_item.setLikes(json_entry.optString("likes", "0"));
                    stream_item.setLiked(json_entry.optString("liked", "0"));
                    try {
                        // Server times are parsed as UTC in year-month-day hour:minute:second
                        // form; Locale.US keeps the parse independent of the device language.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        stream_item.setTime(MyFranciscanUtil.getTimeAgo(sdf.parse(json_entry.optString("time")).getTime()));
                    } catch (ParseException e) {
                        // An unparseable or absent time is reported, and the entry is still added
                        // with no time set.
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    stream_list.add(stream_item);
                }

                ListView listview_stream = (ListView) findViewById(R.id.lv_profile_user_stream);
                // The empty view appears only while the adapter has no rows; a new adapter
                // replaces the old one on each fetch.
                listview_stream.setEmptyView(findViewById(R.id.txt_profile_user_nostream));
                listview_stream.setAdapter(new UserStreamArrayAdapter(MyFranciscanUserActivity.this, R.layout.activity_userstream_list_item, stream_list));
            } catch (JSONException e) {
                // A JSON error in any entry stops the rest of the stream, including the adapter,
                // so any earlier stream stays on screen.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
