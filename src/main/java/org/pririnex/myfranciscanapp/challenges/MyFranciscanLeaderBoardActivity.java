/*
 * Shows one leaderboard ranking as a list. onCreate reads "leader_type" from the intent, titles
 * the toolbar with it, logs a screenView and starts AsyncLeaderFetch. The task shows a loading
 * dialog and posts a JSON request to that type's endpoint off the main thread. Back on the main
 * thread, it turns each "leaderboard" entry into a LeaderBoardModel and hands the list to a
 * LeaderboardListArrayAdapter. leader_type is the only state the task shares with the activity,
 * and it must be set before the task runs because both the background step and the result step
 * branch on it.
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
import org.pririnex.myfranciscanapp.model.LeaderBoardModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The whole ranking of one "leader_type": "Employees" (user_leaderboard) or "Hospitals"
 * (location_leaderboard). The server order is the ranking.
 */
public class MyFranciscanLeaderBoardActivity extends AppCompatActivity {

    private ListView listview_leaderboard;
    private String leader_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfranciscan_leaderboard);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit and keeps every other window flag, so the status bar
        // shows above the toolbar.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        // Any value other than "Hospitals" gets the employee endpoint and the employee field names
        // below.
        leader_type = getIntent().getStringExtra("leader_type");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_myfranciscan_leaderboard);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.textview_myfranciscan_leaderboard_title)).setText(leader_type);

        Bundle params = new Bundle();
        // For example, "Hospitals" is logged as "leaderboard-Hospitals".
        params.putString("screenName", "leaderboard-" + leader_type);
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        listview_leaderboard = (ListView) findViewById(R.id.listview_myfranciscan_leaderboard);
        new AsyncLeaderFetch().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like the back key and returns to whichever screen
            // started this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class AsyncLeaderFetch extends AsyncTask<String, Void, String> {
        /**
         * Built together with the task, on the main thread in onCreate, so that onPreExecute and
         * onPostExecute can show and dismiss it.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanLeaderBoardActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // On an I/O failure the response stays "", which makes the JSONObject parse in
            // onPostExecute throw; that exception is caught there and no adapter is set.
            String response = "";
            try {
                int url_id = leader_type.equals("Hospitals") ? R.string.location_leaderboard : R.string.user_leaderboard;
                // Asks for page 1 with 100 entries per page and never asks for a later page, so
                // the list ends with that page; the session key comes from the stored user
                // details.
                String text = "{\n" +
                        "  \"session_key\": \"" + new UserSessionManager(MyFranciscanLeaderBoardActivity.this).getUserDetails().get("session_key") + "\",\n" +
                        "  \"page_size\": 100,\n" +
                        "  \"page_no\": 1\n" +
                        "}";

                response = MyFranciscanUtil.postJson(getResources().getString(url_id), text);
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
                ArrayList<LeaderBoardModel> leader_data = new ArrayList<>();
                // A response without a "leaderboard" array still gets an adapter, holding an empty
                // list.
                JSONArray json_leaderarray = new JSONObject(result).optJSONArray("leaderboard");
                if (json_leaderarray != null) {
                    for (int i = 0; i < json_leaderarray.length(); i++) {
                        JSONObject json_leader = json_leaderarray.getJSONObject(i);
                        LeaderBoardModel leader_itm = new LeaderBoardModel();
                        leader_itm.setLeaderType(leader_type);
                        // optString gives "" for a missing key, so an absent field shows as empty
                        // text rather than failing the row.
                        leader_itm.setChallengeCount(json_leader.optString("challenge_count"));
                        if (leader_type.equals("Hospitals")) {
                            // Hospital entries use different keys, and their "participation" value
                            // fills the slot that employees fill with "combined_level".
                            leader_itm.setUserId(json_leader.optString("id"));
                            leader_itm.setUserName(json_leader.optString("name"));
                            leader_itm.setCombinedLevel(json_leader.optString("participation"));
                            leader_itm.setImage(json_leader.optString("image"));
                        } else {
                            leader_itm.setUserId(json_leader.optString("user_id"));
                            leader_itm.setUserName(json_leader.optString("user_name"));
                            leader_itm.setUserAvtar(json_leader.optString("user_avatar"));
                            leader_itm.setCombinedLevel(json_leader.optString("combined_level"));
                        }
                        // LeaderboardListArrayAdapter shows the rank from getSocialCount for both types.
                        leader_itm.setSocialCount(String.valueOf(i + 1));
                        // The list keeps the array order, so item i shows rank i + 1; for example,
                        // the fifth entry shows "5".
                        leader_data.add(leader_itm);
                    }
                }
                listview_leaderboard.setAdapter(new LeaderboardListArrayAdapter(MyFranciscanLeaderBoardActivity.this, R.layout.leaderboard_list_item_name, leader_data));
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
