/*
 * Shows the results of a completed survey challenge. onCreate builds the toolbar and list and
 * starts AsyncFetch to download the results; when the launching intent carries a challenge dialog,
 * it shows that dialog right away. AsyncFetch builds its request from the intent extra
 * challenge_content on a background thread. Its onPostExecute turns the JSON results array into
 * MessageAlertModel items in msg_alert_data, which ChallengeSurveyResultArrayAdapter then draws.
 * The caller gets RESULT_OK when the more button is pressed, and RESULT_CANCELED on back or on the
 * toolbar home arrow.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.AlertDialogUtil;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.model.MessageAlertModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeSurveyCompleteActivity extends AppCompatActivity {
    LinearLayout ll_challengedetail;
    Toolbar toolbar_challengedetail;
    int start_color;
    int[] androidColors;
    ListView list_survey_result;
    ArrayList<MessageAlertModel> msg_alert_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_detail_complete);
        System.gc();

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen window flag and leaves every other flag in attrs as it was,
        // so the status bar shows over this screen.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        androidColors = getResources().getIntArray(R.array.challenge_gradients);
        // Picks one color from challenge_gradients at random; with five entries, nextInt returns
        // an index from 0 to 4.
        start_color = androidColors[new Random().nextInt(androidColors.length)];

        toolbar_challengedetail = (Toolbar) findViewById(R.id.toolbar_chl_cmptdetail);
        ll_challengedetail = (LinearLayout) findViewById(R.id.linearlayout_chl_cmptdetailx);
        setSupportActionBar(toolbar_challengedetail);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initialize Variables
        list_survey_result = (ListView) findViewById(R.id.listview_survey_result);
        msg_alert_data = new ArrayList<MessageAlertModel>();

        // Execute Data
        new ChallengeSurveyCompleteActivity.AsyncFetch().execute();

        // Check for Challenge Dialog after completing Challenge
        if (getIntent().hasExtra("challenge_dialog")) {
            // The dialog opens before the fetch finishes. When challenge_dialog is present, the
            // code also needs challenge_dialog_uri and challenge_dialog_resid, the latter holding
            // a decimal integer, because both go straight into Uri.parse and Integer.parseInt.
            AlertDialogUtil.showDialog(this, getIntent().getStringExtra("challenge_dialog"),
                    getIntent().getStringExtra("challenge_dialog_level"),
                    Uri.parse(getIntent().getStringExtra("challenge_dialog_uri")),
                    Integer.parseInt(getIntent().getStringExtra("challenge_dialog_resid")));
        }

        // Back to Challenge Acitivty Activity
        Button btn_more = (Button) findViewById(R.id.btn_chl_more);
        // More ends the screen with RESULT_OK and an empty intent; back reports RESULT_CANCELED,
        // so the caller tells the two exits apart only by the result code.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    // Set Options Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId()) {
            // The toolbar up arrow takes the same path as the back key, so the caller also gets
            // RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
        }
        return val;
    }

    //  On Back Press
    @Override
    public void onBackPressed() {
        // On Back Press
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }


    /**
     * The lifecycle overrides from here to onRestoreInstanceState only call the superclass.
     */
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

    /*============================================================================================
   = AsyncTask Class to get the Survey Result Data
   =============================================================================================*/
    public class AsyncFetch extends AsyncTask<Object, Object, String> {
        /**
         * Stays null if the request throws IOException, which makes onPostExecute skip parsing;
         * each execute uses a new AsyncFetch, so no value carries over.
         */
        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... strings) {
            URL survey_url;
            HttpURLConnection survey_connection_url;
            try {
                // The URL is the survey_result string resource with the challenge_content extra
                // appended by string concatenation, so a missing extra appends the text null.
                survey_url = new URL(getResources().getString(R.string.survey_result) + getIntent().getSerializableExtra("challenge_content"));
                survey_connection_url = (HttpURLConnection) survey_url.openConnection();
                // Only an HTTP 200 body is read. Any other status stores the word unsuccessful,
                // which is not JSON, so the JSONObject constructor in onPostExecute throws, the
                // exception is reported, and the list stays empty.
                if (survey_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = MyFranciscanUtil.readStream(survey_connection_url.getInputStream());
                } else {
                    server_response = "unsuccessful";
                }
                survey_connection_url.disconnect();
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return server_response;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the list can be changed here; a null result shows nothing.
            if (result != null) {
                try {
                    JSONObject challengeresponse = new JSONObject(result);
                    if (challengeresponse.has("results")) {
                        JSONArray json_challengearray = challengeresponse.optJSONArray("results");

                        // Set Data to the newly Added Objects
                        if (json_challengearray.length() > 0) {
                            for (int i = 0; i < json_challengearray.length(); i++) {
                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);
                                MessageAlertModel challenge_itm = new MessageAlertModel();
                                // Each entry becomes one row. For example,
                                // {"option_title":"Yes","percentage":"62"} shows Yes and 62%, with
                                // the adapter adding the percent sign; optString gives an empty
                                // string for a missing key.
                                challenge_itm.setDescription(json_challengedata.optString("option_title"));
                                challenge_itm.setMessage(json_challengedata.optString("percentage"));
                                msg_alert_data.add(challenge_itm);
                            }
                            // Show the survey results in the list
                            ChallengeSurveyResultArrayAdapter msg_alert_adapter = new ChallengeSurveyResultArrayAdapter(
                                    getApplicationContext(), R.layout.survey_result_list_item, msg_alert_data);
                            list_survey_result.setAdapter(msg_alert_adapter);
                            // Runs after setAdapter, so the helper works on the list with its new
                            // rows in place.
                            MyFranciscanUtil.setListViewHeightBasedOnChildren(list_survey_result);
                        }
                    }
                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
