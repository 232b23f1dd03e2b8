/*
 * Acts as the launch gate. On start, any notification payload in the intent extras is saved to the
 * "click_action" preferences. One second after each resume, a permission check runs
 * refreshactivity, which registers the device token and routes the user by stored session state to
 * the first-time task, signup, welcome or main home screen. With no network it shows an offline
 * message and a retry button instead. On the main-home path, AsyncTriggerFetch posts the session
 * key to the trigger_list URL and replaces the local triggerlist rows with the ones returned. It
 * reads user_register, which refreshactivity fills before starting it.
 */
package org.pririnex.myfranciscanapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.util.HashMap;
import java.util.Iterator;

import org.pririnex.myfranciscanapp.application.Installation;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanFirstTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Shown together when no network is connected and hidden together when routing throws; the
     * button reruns refreshactivity.
     */
    private TextView txt_internetconnection;
    private Button btn_refreshactivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled from the session manager in refreshactivity; AsyncTriggerFetch reads its session_key,
     * so it must be set before that task starts.
     */
    private HashMap<String, String> user_register;

    public HomeActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        System.gc();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Only the listed notification keys are copied into one JSON object; other extras are
        // ignored. Bundle.getString gives null for a non-string value, and org.json's put with
        // null removes the key, so such keys end up absent.
        try {
            if (getIntent().getExtras() != null) {
                JSONObject jsn_notify = new JSONObject();
                for (String key : getIntent().getExtras().keySet()) {
                    if (key.equals("target_type") || key.equals("target_section") || key.equals("target_id") || key.equals("content_id") || key.equals("content_type") || key.equals("target_image") || key.equals("target_link") || key.equals("target_image_type") || key.equals("notify_type") || key.equals("message") || key.equals("message_description")) {
                        String value = getIntent().getExtras().getString(key);
                        jsn_notify.put(key, value);
                    }
                }
                // isNull is true for a missing key, so the payload is saved only when content_type
                // came through with a value; otherwise click_action keeps its previous content.
                if (!jsn_notify.isNull("content_type")) {
                    SharedPreferences sharedpreferences = getSharedPreferences("click_action", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("click_action", jsn_notify.toString());
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs after the block above, so a firebase_push payload string overwrites anything just
        // saved under click_action.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("firebase_push")) {
            SharedPreferences sharedpreferences = getSharedPreferences("click_action", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("click_action", extras.getString("firebase_push"));
            editor.apply();
        }


        btn_refreshactivity = (Button) findViewById(R.id.btn_refresh);
        txt_internetconnection = (TextView) findViewById(R.id.txt_internet);


        // The retry reruns only the network check and routing, without the permission check that
        // onResume performs first.
        btn_refreshactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshactivity();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent replaces the current one, so the getIntent().getExtras() call below reads
        // this delivery's extras rather than the launch intent's.
        setIntent(intent);

        try {
            //Push Notification Included
            Bundle extras = getIntent().getExtras();
            // Only a firebase_push extra leads to action: the payload is saved, forwarded as an
            // extra to MyFranciscanHomeActivity, and this activity finishes. Other new intents are
            // only kept as the current intent.
            if (extras != null && extras.containsKey("firebase_push")) {
                SharedPreferences sharedpreferences = getSharedPreferences("click_action", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("click_action", extras.getString("firebase_push"));
                editor.apply();
                //Redirect user to home activity
                Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                int_homeactivity.putExtra("firebase_push", extras.getString("firebase_push"));
                int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(int_homeactivity);
                finish();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Refresh Action
    private void refreshactivity() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active connected network, only the else branch runs: the offline message and
        // retry button are shown and no token, session or routing work happens.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // onTokenRefresh is called directly on a new instance so that getmytoken below has a
            // token to store, paired with the installation id, in the session manager.
            MyFirebaseInstanceIDService myfirebase = new MyFirebaseInstanceIDService();
            myfirebase.onTokenRefresh();
            //TME_PTOKEN Generation

            String Unique_ID = Installation.id(getApplicationContext());
            final UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
            usersessionuuidptoken.createTempUserUUIDPTOKEN(Unique_ID, myfirebase.getmytoken());

            try {
                user_register = usersessionuuidptoken.getUserDetails();


                // Routing by stored session: no session_key entry goes to welcome; an entry whose
                // value is null starts MyFranciscanFirstTime and stays on this screen; otherwise
                // an activated value other than "1" goes to signup and "1" goes to the main home
                // screen. A missing activated value makes equals throw, which lands in the catch
                // below.
                if (user_register.containsKey("session_key")) {
                    if (user_register.get("session_key") == null) {
                        new MyFranciscanFirstTime(getApplicationContext()).execute();
                    } else {
                        if ((user_register.get("session_key") == null && user_register.get("session_key").isEmpty()) || (!user_register.get("activated").equals("1"))) {
                            Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanSignupActivity.class);
                            int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(int_homeactivity);
                            finish();
                        } else {

                            MyFranciscanDataHelper sqlite_obj = new MyFranciscanDataHelper(getApplicationContext());
                            sqlite_obj.open();
                            try {
                                // A triggerlist table without the target_image_type column, the
                                // last one that inserts fill, is rebuilt before new triggers are
                                // inserted into it.
                                boolean bln_has_image_type = sqlite_obj.existsColumnInTable("triggerlist", "target_image_type");
                                if (!bln_has_image_type) {
                                    sqlite_obj.drop_table();
                                    sqlite_obj.create_table();
                                    sqlite_obj.close();
                                } else {
                                    sqlite_obj.close();
                                }
                            } catch (Exception e) {
                                sqlite_obj.close();
                            } finally {
                                sqlite_obj.close();
                            }

                            //Firebase Analytics
                            Bundle analytics_params = new Bundle();
                            analytics_params.putString("screenName", "welcome");
                            mFirebaseAnalytics.logEvent("screenView", analytics_params);

                            // The task runs on after finish() below and reads user_register, which
                            // getUserDetails set above.
                            new AsyncTriggerFetch().execute();
                            Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                            int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(int_homeactivity);
                            finish();
                        }
                    }
                } else {
                    Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanWelcomeActivity.class);
                    int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(int_homeactivity);
                    finish();
                }

            } catch (Exception e) {
                // Any exception in routing is reported and both offline controls are hidden, so
                // the screen is left without a retry button.
                FirebaseCrash.report(e);
                e.printStackTrace();
                txt_internetconnection.setVisibility(TextView.GONE);
                btn_refreshactivity.setVisibility(Button.GONE);
            }
        } else {
            txt_internetconnection.setVisibility(TextView.VISIBLE);
            btn_refreshactivity.setVisibility(Button.VISIBLE);
        }

    }

    //Permission Check
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome rests on the current storage grants, not on requestCode or grantResults;
        // location is also requested in onResume but is not needed here, so a denied location
        // still lets routing run.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //Calling function here so that when user allows storage access
            refreshactivity();
        }
        else
        {
            Toast.makeText(this, "External storage permission is necessary.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //Permission Check
        new Handler().postDelayed(new Runnable() {
            // Posted from onResume on the main thread, so it runs there one second after each
            // resume.
            public void run() {


                // On API 23 and up, missing any of the three permissions triggers a request, and
                // routing waits for onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                    String permissions[] = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

                    // The result arrives in onRequestPermissionsResult
                    requestPermissions(permissions, 0);

                } else {
                    // Reached below API 23, or on 23 and up when all three are already granted;
                    // only write storage is checked again before routing.
                    int result = ContextCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(HomeActivity.this, "External storage permission is necessary.", Toast.LENGTH_SHORT).show();
                    } else {

                        //Calling function here so that when user has already granted permission
                        refreshactivity();

                    }
                }

            }
        }, 1000);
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
     * Sends {"session_key": ...} as a JSON POST to the trigger_list URL on a background thread and
     * returns the raw body. On the main thread it then replaces the triggerlist rows with the
     * triggers in that body.
     */
    public class AsyncTriggerFetch extends AsyncTask<Object,Object,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {

            // Starts empty and stays empty on any I/O or JSON failure, so onPostExecute receives
            // "" rather than null.
            String response = "";
            try {
                JSONObject json = new JSONObject();
                json.put("session_key", user_register.get("session_key"));
                String requestBody = json.toString();

                URL url = new URL(getResources().getString(R.string.trigger_list));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(requestBody);
                writer.flush();
                writer.close();
                os.close();


                InputStream inputStream;

                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // getErrorStream can give null when the server sent no body; the IOException
                // thrown here is caught below, leaving response empty.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                // readLine drops line breaks, so a multi-line body is joined into one line; JSON
                // parsing does not depend on them.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();


            } catch (IOException | JSONException e) {
                // writing exception to log
                e.printStackTrace();

            }


            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                MyFranciscanDataHelper sqlite_obj = new MyFranciscanDataHelper(getApplicationContext());
                // doInBackground never returns null; an empty string makes the JSONObject
                // constructor throw JSONException, which is caught below and leaves the table
                // unchanged.
                if (result != null) {
                    JSONObject trigger_response = new JSONObject(result);

                    if (trigger_response.has("list")) {
                        JSONObject json_triggerarray = trigger_response.optJSONObject("list");
                        // list must be an object mapping keys to arrays of trigger objects. For
                        // example, {"list":{"a":[{...},{...}],"b":[{...}]}} inserts three rows. A
                        // list that is null or an array skips the update and keeps the old rows.
                        if (trigger_response.optJSONObject("list") != null && !trigger_response.isNull("list")) {
                            sqlite_obj.open();
                            // The old rows are deleted first, so the table holds only this
                            // response's triggers. If a key's value is not an array, getJSONArray
                            // throws and the remaining keys are skipped, but the deletion and any
                            // rows already inserted stay.
                            sqlite_obj.deleteAll("triggerlist");

                            Iterator iterator = json_triggerarray.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                JSONArray issue = json_triggerarray.getJSONArray(key);
                                for (int j = 0; j < issue.length(); j++) {
                                    // Store each json item in variable
                                    JSONObject json_trigger_data = issue.getJSONObject(j);
                                    // A trigger missing any read field makes opt return null and
                                    // toString throw; the empty catch drops only that row.
                                    try {
                                        //Insert trigger row
                                        String placement_id = json_trigger_data.opt("placement_id").toString();
                                        String location_id = json_trigger_data.opt("location_id").toString();
                                        String content_id = json_trigger_data.opt("content_id").toString();
                                        String t_start = json_trigger_data.opt("start").toString();
                                        String message = json_trigger_data.opt("message").toString();
                                        String target_section = json_trigger_data.opt("target_section").toString();
                                        String target_id = json_trigger_data.opt("target_id").toString();
                                        String target_image = json_trigger_data.opt("target_image").toString();
                                        String target_link = json_trigger_data.opt("target_link").toString();
                                        String t_end = json_trigger_data.opt("end").toString();
                                        String frequency = json_trigger_data.opt("frequency").toString();
                                        // Every inserted trigger starts with a counter of "0",
                                        // whatever the server sends.
                                        String counter = "0";
                                        String target_type = json_trigger_data.opt("target_type").toString();
                                        String message_description = json_trigger_data.opt("message_description").toString();
                                        String target_image_type = json_trigger_data.opt("target_image_type").toString();


                                        sqlite_obj.insert_trigger(placement_id, location_id, content_id, t_start, message, target_section, target_id, target_image, target_link, t_end, frequency, counter, target_type, message_description, target_image_type);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            sqlite_obj.close();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
