/*
 * Lists the participants of one challenge. onCreate titles the toolbar, logs a screenView and
 * starts AsyncParticipantFetch. That task shows a loading dialog and builds a JSON request from
 * the session key, the "challenge_content" extra and, when asked for, a location filter; it then
 * posts the request off the main thread. On the main thread the "participants" array becomes
 * ActivityStreamModel items for a ParticipantsArrayAdapter. Nothing is kept between visits, so
 * each onCreate asks the server again.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everyone who took a challenge ("challenge_content"). With "challenge_content_all" = "selected"
 * only the participants at the challenge spinner location are listed.
 */
public class MyFranciscanParticipantActivity extends AppCompatActivity {

    private ListView listview_participants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfranciscan_participants);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears just the full-screen bit so the status bar shows; the other window flags stay as
        // they are.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_myfranciscan_participants);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.textview_myfranciscan_participants_title)).setText(R.string.participants_title);

        Bundle params = new Bundle();
        params.putString("screenName", "participant-list");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        listview_participants = (ListView) findViewById(R.id.listview_myfranciscan_participants);
        new AsyncParticipantFetch().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow behaves as the back key, returning to the screen that opened this list.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class AsyncParticipantFetch extends AsyncTask<String, Void, String> {
        /**
         * Made with the task on the main thread, so the UI callbacks can show and dismiss it.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanParticipantActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // If postJson throws, the empty response makes the parse in onPostExecute throw
            // JSONException, which is reported and leaves the list without an adapter.
            String response = "";
            try {
                // The content id is written bare, as the challenge screens do.
                String location = "";
                // The filter applies only when the extra is exactly "selected"; an absent extra
                // compares false without a null check, so everyone is listed.
                if ("selected".equals(getIntent().getStringExtra("challenge_content_all"))) {
                    // The spinner id goes in bare, and the line ends with ",\n" so it slots
                    // between content_id and page_no without breaking the commas; for example, a
                    // stored id of 7 adds "location_id": 7.
                    location = "  \"location_id\": " + new UserSpinnerManager(MyFranciscanParticipantActivity.this).getChalSpinnerLocation().get("spinner_chl_hospital") + ",\n";
                }
                // Asks for page 1 with 100 per page and never asks for a later page.
                String text = "{\n" +
                        "  \"session_key\": \"" + new UserSessionManager(MyFranciscanParticipantActivity.this).getUserDetails().get("session_key") + "\",\n" +
                        "  \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + ",\n" +
                        location +
                        "  \"page_no\": 1,\n" +
                        "  \"page_size\": 100\n" +
                        "}";

                response = MyFranciscanUtil.postJson(getResources().getString(R.string.get_participants), text);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            try {
                ArrayList<ActivityStreamModel> part_data = new ArrayList<>();
                // A response with no "participants" key yields an empty list, and an adapter is
                // still set.
                JSONArray json_partarray = new JSONObject(result).optJSONArray("participants");
                if (json_partarray != null) {
                    for (int i = 0; i < json_partarray.length(); i++) {
                        JSONObject json_participant = json_partarray.getJSONObject(i);
                        ActivityStreamModel part_itm = new ActivityStreamModel();
                        // optString returns "" for a missing key, so a participant with absent
                        // fields still gets a row.
                        part_itm.setUserId(json_participant.optString("user_id"));
                        part_itm.setUserName(json_participant.optString("user_name"));
                        part_itm.setUserLocation(json_participant.optString("user_location"));
                        // ParticipantsArrayAdapter hands the avatar to Picasso, which refuses an
                        // empty path but shows the placeholder for null.
                        String avatar = json_participant.optString("user_avatar");
                        // Because optString also returns "" when "user_avatar" is missing, both a
                        // missing avatar and an empty one end up as null.
                        part_itm.setUserAvatar(avatar.isEmpty() ? null : avatar);
                        part_data.add(part_itm);
                    }
                }
                listview_participants.setAdapter(new ParticipantsArrayAdapter(MyFranciscanParticipantActivity.this, R.layout.activity_participant_list_item, part_data));
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
