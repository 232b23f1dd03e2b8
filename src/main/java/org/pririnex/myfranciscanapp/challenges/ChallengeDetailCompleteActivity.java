/*
 * Shows the challenge-completed screen, coloring the toolbar and a background gradient with two
 * neighboring colors picked at random from a color array. A line names the badge level the user is
 * working toward, and a horizontal list shows participants fetched from the server. onCreate
 * builds the views and starts AsyncParticipantFetch, which posts the session key and challenge
 * content id and returns the raw reply. onPostExecute parses that reply on the UI thread into the
 * list. The more button finishes with RESULT_OK, while back and the toolbar home arrow finish with
 * RESULT_CANCELED.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.AlertDialogUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * Challenge Completed Screen
 *
 */

public class ChallengeDetailCompleteActivity extends AppCompatActivity {
    /**
     * Session store read for the user's badge levels and for the session key sent in the
     * participant request.
     */
    UserSessionManager usersessionuuidptoken;

    int[] androidColors;

    /**
     * Indexes into androidColors: the first is random and the second is the next entry, wrapping
     * to 0.
     */
    int clr_random_1, clr_random_2;

    Toolbar toolbar_challengedetail;
    LinearLayout ll_challengedetail, ll_challenge_participant;
    TextView text_chl_cmpt_desc;
    RecyclerView list_accepted_challenge_user;
    ChallengeParticipantArrayAdapter chl_part_adapter;
    ArrayList<ActivityStreamModel> chl_part_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail_complete);
        System.gc();

        usersessionuuidptoken = new UserSessionManager(getApplicationContext());

        // Clears the fullscreen flag so the status bar is shown
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        androidColors = getResources().getIntArray(R.array.challenge_gradients);
        // nextInt needs a nonempty array or it throws IllegalArgumentException. With five colors,
        // index 2 pairs with 3 and index 4 wraps to pair with 0; with one color both indexes are
        // 0.
        clr_random_1 = new Random().nextInt(androidColors.length);

        if ((clr_random_1 + 1) == androidColors.length)
            clr_random_2 = 0;
        else
            clr_random_2 = clr_random_1 + 1;

        toolbar_challengedetail = (Toolbar) findViewById(R.id.toolbar_chl_cmptdetail);
        ll_challengedetail = (LinearLayout) findViewById(R.id.linearlayout_chl_cmptdetailx);
        ll_challenge_participant = (LinearLayout) findViewById(R.id.ll_user_accepted_chl_cmpt);
        text_chl_cmpt_desc = (TextView) findViewById(R.id.txt_chl_cmpt_desc);
        list_accepted_challenge_user = (RecyclerView) findViewById(R.id.listview_accepted_challenge_user);

        setSupportActionBar(toolbar_challengedetail);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar_challengedetail.setBackgroundColor(androidColors[clr_random_1]);

        // Created before the fetch starts, because onPostExecute adds parsed participants to this
        // list.
        chl_part_data = new ArrayList<>();

        // The toolbar already has the first color, which matches the top of this top-to-bottom
        // gradient.
        int colors[] = new int[] {androidColors[clr_random_1], androidColors[clr_random_2]};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        ll_challengedetail.setBackground(gradientDrawable);

        // The request runs off the main thread, and the list is filled only in onPostExecute, so
        // the participant section keeps its layout visibility until then.
        new ChallengeDetailCompleteActivity.AsyncParticipantFetch().execute();

        HashMap<String, String> user_level_data = usersessionuuidptoken.getUserDetails();

        // Only challenge_dialog is checked, but the dialog also needs challenge_dialog_level,
        // challenge_dialog_uri and a challenge_dialog_resid that parses as an integer; a missing
        // uri or resid throws when parsed.
        if (getIntent().hasExtra("challenge_dialog")) {
           AlertDialogUtil.showDialog(this,
                   getIntent().getStringExtra("challenge_dialog"),
                   getIntent().getStringExtra("challenge_dialog_level"),
                   Uri.parse(getIntent().getStringExtra("challenge_dialog_uri")),
                   Integer.parseInt(getIntent().getStringExtra("challenge_dialog_resid")));
        }

        if (getIntent().hasExtra("challenge_type")) {
            // The type is trimmed, lowercased and stripped of spaces, so " Franciscan Values "
            // matches and reads fv_level; any other type reads hw_level. The stored level must be
            // an integer string, and the text names the next level: a stored "2" gives level 3.
            if(getIntent().getStringExtra("challenge_type").trim().toLowerCase().replaceAll(" ", "").equals("franciscanvalues")) {
                int level_count = Integer.parseInt(user_level_data.get("fv_level"));
                text_chl_cmpt_desc.setText("On your way to level " + (level_count + 1) + " of the Franciscan Values Badge");
            } else {
                int level_count = Integer.parseInt(user_level_data.get("hw_level"));
                text_chl_cmpt_desc.setText("On your way to level " + (level_count + 1) + " of the Health & Wellness Badge");
            }
        }

        Button btn_more = (Button) findViewById(R.id.btn_chl_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // RESULT_OK lets the caller tell this exit apart from back and the home arrow,
                // which give RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()){
            // The toolbar arrow goes through onBackPressed, so both exits return RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Posts a participant request and hands the raw reply body to onPostExecute as a string.
     */
    private class AsyncParticipantFetch extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";

            try {
                URL url = new URL(getResources().getString(R.string.get_participants));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                // setDoOutput is needed before a request body can be written.
                urlConnection.setDoOutput(true);

                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();

                // The body is built by concatenation. session_key is quoted, while content_id is
                // the challenge_content extra inserted unquoted, so it appears as a bare JSON
                // value, or as null when the extra is absent. The first page of five participants
                // is requested.
                String jsonString = "{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + ",\n" +
                        "  \"page_no\": 1,\n" +
                        "  \"page_size\": 5\n" +
                        "}";

                // Closing the writer and stream completes the body before the response code is
                // read.
                writer.write(jsonString);
                writer.flush();
                writer.close();
                outputStream.close();


                InputStream inputstream;
                // Codes below 400 are read from the input stream and others from the error stream,
                // so an error reply's body is still returned and parsed; a null stream becomes an
                // IOException.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputstream = urlConnection.getInputStream();
                } else {
                    inputstream = urlConnection.getErrorStream();
                }
                if (inputstream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));
                String temp;
                // readLine drops line breaks, which the JSON parsing does not need.
                while((temp = bufferedReader.readLine()) != null) {
                    response = response + temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();

            } catch (IOException ex) {
                // The failure is reported, and response keeps whatever was read before it, which
                // is the empty string if reading never started.
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty or non-JSON result throws JSONException here; it is reported, and the
                // participant section keeps its current visibility.
                JSONObject comment_response = new JSONObject(result);

                if (comment_response.has("participants")) {
                    JSONArray json_commentarray = comment_response.optJSONArray("participants");

                    // A missing, non-array or empty participants value hides the section.
                    if (json_commentarray != null && json_commentarray.length() > 0) {
                        for (int comment_count = 0; comment_count < json_commentarray.length(); comment_count++) {
                            JSONObject json_challengedata = json_commentarray.getJSONObject(comment_count);
                            ActivityStreamModel part_itm = new ActivityStreamModel();

                            // optString yields an empty string for a missing key; the
                            // participant's comment is stored as the object title.
                            part_itm.setId(json_challengedata.optString("id"));
                            part_itm.setUserId(json_challengedata.optString("user_id"));
                            part_itm.setObjectTitle(json_challengedata.optString("comment"));
                            part_itm.setUserName(json_challengedata.optString("user_name"));
                            part_itm.setUserAvatar(json_challengedata.optString("user_avatar"));

                            chl_part_data.add(part_itm);
                        }

                        // The list gets its layout manager and adapter only after every
                        // participant is parsed. An entry that is not a JSON object throws from
                        // getJSONObject and skips this step. The adapter is given the application
                        // context.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        list_accepted_challenge_user.setLayoutManager(layoutManager);

                        chl_part_adapter = new ChallengeParticipantArrayAdapter(getApplicationContext(), chl_part_data);
                        list_accepted_challenge_user.setAdapter(chl_part_adapter);
                        list_accepted_challenge_user.setHorizontalScrollBarEnabled(true);

                        ll_challenge_participant.setVisibility(View.VISIBLE);
                    } else
                        ll_challenge_participant.setVisibility(View.GONE);
                } else
                    ll_challenge_participant.setVisibility(View.GONE);

            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
