/*
 * Shows a sorted, indexed list of job functions fetched from a web service and, once the user has
 * picked jobs and a primary job, posts the collected signup data to a register endpoint. onCreate
 * wires the toolbar and the Finish button and starts AsyncFetch, which downloads the list on a
 * background thread and then builds the adapter and side index on the UI thread. The Finish
 * handler stores the job choice in UserSessionManager's temp data, then getmytempdata copies the
 * temp maps into fields that AsyncCaller turns into a JSON POST body. On an ok reply a login
 * session is created and the signup-complete screen replaces this one, while other codes appear in
 * a toast. Both tasks show a progress dialog while running, and I/O and JSON failures are reported
 * to FirebaseCrash instead of being thrown.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.zhikaizhang.indexview.Binder;
import cn.zhikaizhang.indexview.IndexView;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.MyFranciscanSignupCompleteActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.JobFunctionArrayAdapter;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFranciscanJobFunctionActivity extends AppCompatActivity {


    private static final String TAG = "JOB_FUN_ACT";//for logcat

    /**
     * Only used inside AsyncFetch.doInBackground, so it is written on the background thread each
     * time the list is requested.
     */
    private URL jobfunctionlist_url;
    private HttpURLConnection job_connection_url;
    private Toolbar toolbar_jobfunction;
    private Button btn_finish;
    private ListView listview_jobfunction;

    /**
     * Created empty in onCreate and replaced with a new, name-sorted list by a fetch that returns
     * a non-empty array; the adapter wraps that list.
     */
    private ArrayList<JobFunctionModel> arraylist_jobfunction;
    private JobFunctionModel jobfunction_arraylist;
    /**
     * Stays null until a fetch returns at least one job, which is why the Finish handler checks it
     * for null before reading jobid and primaryjob.
     */
    private JobFunctionArrayAdapter jobfunctionarrayadapter;
    /**
     * Kept so onDestroy can cancel the list download and close its dialog.
     */
    private AsyncFetch fetch;
    private UserSessionManager usersessionuuidptoken;
    /**
     * These five maps are filled by getmytempdata on the UI thread just before AsyncCaller starts
     * and are then read in its doInBackground; they hold whatever UserSessionManager returned at
     * that moment.
     */
    private HashMap<String, String> temp_user_fb;
    private HashMap<String, String> temp_usersignup;
    private HashMap<String, String> tempuser_image;
    private HashMap<String, String> tempuser_token;
    private HashMap<String, String> tempuser_detail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobfunction);
        toolbar_jobfunction = (Toolbar) findViewById(R.id.toolbar_jobfunction);
        setSupportActionBar(toolbar_jobfunction);
        // Shows the back icon as the up button; a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btn_finish = (Button) findViewById(R.id.btn_jf_finish);

        arraylist_jobfunction = new ArrayList<>();
        listview_jobfunction = (ListView) findViewById(R.id.lv_jobfunction_list);

        usersessionuuidptoken = new UserSessionManager(getApplicationContext());

        // Both failure paths only show a toast and leave the screen open, so no network call is
        // made until the list is loaded and a choice is made.
        btn_finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finish needs a loaded list, at least one selected job and a primary job. The
                // adapter reports "no primary" as the literal string "null", not a Java null.
                if (jobfunctionarrayadapter != null && jobfunctionarrayadapter.jobid.size() > 0) {
                    if (!jobfunctionarrayadapter.primaryjob.equals("null")) {
                        // The job ids are saved as the collection's toString text, e.g. [4, 9] for
                        // an ArrayList holding 4 and 9, and this write happens before
                        // getmytempdata reads the temp maps.
                        usersessionuuidptoken.createTempUserJob(jobfunctionarrayadapter.jobid.toString(), jobfunctionarrayadapter.primaryjob);
                        // Calling menthod to get temp data
                        getmytempdata();
                    } else {
                        Toast.makeText(v.getContext(), "Please select a Primary Job", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(v.getContext(), "Please select a Job", Toast.LENGTH_LONG).show();
                }
            }
        });

        // calling module to fetch data from mofranciscan webservice
        fetch = new AsyncFetch();
        // Started once per onCreate; its result arrives in AsyncFetch.onPostExecute on the UI
        // thread.
        fetch.execute();

    }

    /**
     * Snapshots every temp map the request body needs, then starts the registration POST;
     * AsyncCaller reads these fields in the background, so they must be set before execute is
     * called.
     */
    private void getmytempdata() {
        tempuser_token = usersessionuuidptoken.getTempUserUUIDPTOKEN();
        tempuser_image = usersessionuuidptoken.getTempUserProfileImage();
        tempuser_detail = usersessionuuidptoken.getTempUserDetails();
        temp_usersignup = usersessionuuidptoken.getTempUserSignup();
        temp_user_fb = usersessionuuidptoken.getTempUserFBProfile();
        // Calling module to send the above temp stored data to my franciscan webservice to register user
        new AsyncCaller().execute();
    }

    // Escapes a value for use inside a JSON string literal (null becomes "null")
    private static String escapeJson(String value) {
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, and the substring drops the two outer quotes: for the input a"b,
        // quote returns "a\"b" and this returns a\"b, ready to sit between the quotes the caller
        // writes.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_default = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation leaves this screen and returns to its parent activity.
                NavUtils.navigateUpFromSameTask(this);
                return_default = true;
                break;
            default:
                // Any other item keeps the default handling and its return value.
                return_default = super.onOptionsItemSelected(item);
                break;
        }
        return return_default;
    }

    /*
    Code to Fetch Job Function List from my franciscan webservice
     */
    private class AsyncFetch extends AsyncTask<String, Void, String> {
        /**
         * Built when the task object is constructed in onCreate, on the UI thread; onDestroy
         * dismisses it through this field.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanJobFunctionActivity.this);
        /**
         * Stays null when building the URL, opening the connection, reading the status or reading
         * the body throws, and onPostExecute treats null as a failed fetch.
         */
        String server_response;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The endpoint comes from the job_list string resource, and the request is a plain
                // GET with the connection's default settings.
                jobfunctionlist_url = new URL(getResources().getString(R.string.job_list));
                job_connection_url = (HttpURLConnection) jobfunctionlist_url.openConnection();
                if (job_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Get Response
                    server_response = MyFranciscanUtil.readStream(job_connection_url.getInputStream());
                } else {
                    // This marker text is not JSON, so for any status other than 200 the parse in
                    // onPostExecute throws, is reported, and the list stays as it was.
                    server_response = "unsuccessful";
                }
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            return server_response;

        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // No response when the request failed with an I/O error
            if (result == null) {
                return;
            }
            try {
                JSONObject hospital_response = new JSONObject(result);
                if (hospital_response.has("list")) {
                    // Reached only when the reply has a list key; an empty array changes nothing
                    // and leaves the adapter null, so Finish keeps asking for a job.
                    JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                    if (json_hospitalarray.length() > 0) {
                        arraylist_jobfunction = new ArrayList<>();
                        arraylist_jobfunction.clear();
                        for (int i = 0; i < json_hospitalarray.length(); i++) {
                            JSONObject json_eventdata = json_hospitalarray.getJSONObject(i);
                            jobfunction_arraylist = new JobFunctionModel();
                            // Each entry's id and name are kept as text through toString, so a
                            // numeric id such as 12 is stored as "12".
                            jobfunction_arraylist.setId(json_eventdata.opt("id").toString());
                            jobfunction_arraylist.setName(json_eventdata.opt("name").toString());
                            arraylist_jobfunction.add(jobfunction_arraylist);
                        }
                        // Implementing Sorting to Job List
                        Collections.sort(arraylist_jobfunction, new Comparator<JobFunctionModel>() {
                            @Override
                            public int compare(JobFunctionModel result1, JobFunctionModel result2) {
                                return result1.getName().compareTo(result2.getName());
                            }
                        });
                        // The adapter is created only here, once a non-empty list has been sorted,
                        // which is what lets the Finish handler tell whether a list was loaded.
                        jobfunctionarrayadapter = new JobFunctionArrayAdapter(getApplicationContext(), R.layout.jobfunction_list_item_name, arraylist_jobfunction);
                        jobfunctionarrayadapter.notifyDataSetChanged();
                        listview_jobfunction.setScrollingCacheEnabled(false);
                        listview_jobfunction.setAdapter(jobfunctionarrayadapter);
                        IndexView indexView = (IndexView) findViewById(R.id.indexView);
                        // The binder ties the list view to the side index view and takes each
                        // row's key from the adapter's item, so the index keys follow the sorted
                        // names.
                        final Binder binder = new Binder(listview_jobfunction, indexView) {
                            public String getListItemKey(int i) {
                                JobFunctionModel jobfunction = (JobFunctionModel) listview_jobfunction.getAdapter().getItem(i);
                                return jobfunction.getName();
                            }
                        };
                        binder.bind();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }


    /*
     Code to register user with My Franciscan WebService
     */
    private class AsyncCaller extends AsyncTask<Object, Object, String> {
        /**
         * Built when the task object is constructed in getmytempdata after a Finish click, on the
         * UI thread.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanJobFunctionActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Starts empty, so an I/O failure before any line is read returns empty text; the JSON
            // parse in onPostExecute then throws and is reported, and the screen stays as it was.
            String response = "";
            try {
                String url_api_setup = MyFranciscanJobFunctionActivity.this.getString(R.string.register);
                URL url = new URL(url_api_setup);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput together with POST lets the body be written through getOutputStream;
                // the content type is set before that stream is opened, since request headers
                // can't be changed once the connection is made.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                /* Building the request body depending on whether the user signed up by email or by facebook */
                if (temp_usersignup.get("signup").equals("em")) {
                    writer.write(
                            "{\n" +
                                    "    \"uuid\": \"" + tempuser_token.get("uuid") + "\",\n" +
                                    "    \"ptoken\":\"" + tempuser_token.get("ptoken") + "\",\n" +
                                    "    \"email\": \"" + escapeJson(tempuser_detail.get("email")) + "\",\n" +
                                    "    \"password\": \"" + escapeJson(tempuser_detail.get("password")) + "\",\n" +
                                    "    \"first_name\": \"" + escapeJson(tempuser_detail.get("first_name")) + "\",\n" +
                                    "    \"last_name\": \"" + escapeJson(tempuser_detail.get("last_name")) + "\",\n" +
                                    "    \"image\": \"" + tempuser_image.get("imagemd5") + "\",\n" +
                                    "    \"is_ce\": \"" + tempuser_detail.get("is_ce") + "\",\n" +
                                    "    \"is_fpn\": \"" + tempuser_detail.get("is_fpn") + "\",\n" +
                                    "    \"locations\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("location_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("location_primary") + "\"\n" +
                                    "    },\n" +
                                    "    \"jobs\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("job_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("job_primary") + "\"\n" +
                                    "    },\n" +
                                    "    \"service_lines\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("serviceline_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("serviceline_primary") + "\"\n" +
                                    "    }\n" +
                                    "}"
                    );
                } else if (temp_usersignup.get("signup").equals("fb")) {
                    // Same layout as the email body, except that the identity comes from the
                    // facebook profile map and fb_id takes the place of password.
                    writer.write(
                            "{\n" +
                                    "    \"uuid\": \"" + tempuser_token.get("uuid") + "\",\n" +
                                    "    \"ptoken\":\"" + tempuser_token.get("ptoken") + "\",\n" +
                                    "    \"email\": \"" + escapeJson(temp_user_fb.get("email")) + "\",\n" +
                                    "    \"fb_id\": \"" + temp_user_fb.get("facebookid") + "\",\n" +
                                    "    \"first_name\": \"" + escapeJson(temp_user_fb.get("first_name")) + "\",\n" +
                                    "    \"last_name\": \"" + escapeJson(temp_user_fb.get("last_name")) + "\",\n" +
                                    "    \"image\": \"" + tempuser_image.get("imagemd5") + "\",\n" +
                                    "    \"is_ce\": \"" + tempuser_detail.get("is_ce") + "\",\n" +
                                    "    \"is_fpn\": \"" + tempuser_detail.get("is_fpn") + "\",\n" +
                                    "    \"locations\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("location_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("location_primary") + "\"\n" +
                                    "    },\n" +
                                    "    \"jobs\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("job_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("job_primary") + "\"\n" +
                                    "    },\n" +
                                    "    \"service_lines\":{\n" +
                                    "      \"list\":" + tempuser_detail.get("serviceline_list") + ",\n" +
                                    "      \"primary\": \"" + tempuser_detail.get("serviceline_primary") + "\"\n" +
                                    "    }\n" +
                                    "}"
                    );
                }
                // Flushing and closing sends the complete body; the status is read only after
                // this, once the request is finished.
                writer.flush();
                writer.close();
                os.close();
                //display what returns the POST request
                InputStream responseStream = null;
                // A status below 400 is read from the normal stream and 400 or above from the
                // error stream, so a server error reply that holds a code and message still
                // reaches onPostExecute and becomes a toast.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    responseStream = urlConnection.getInputStream();
                } else {
                    responseStream = urlConnection.getErrorStream();
                }
                if (responseStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream));
                String line = "";
                // Lines are joined without separators, which keeps the JSON valid because line
                // breaks between JSON tokens are only whitespace.
                while ((line = bufferedReader.readLine()) != null) {
                    response += line;
                }
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pdLoading.dismiss();
            try {
                // Empty or non-JSON text throws here and is reported; a reply without a code key
                // does nothing beyond closing the dialog.
                JSONObject user_signup_session = new JSONObject(result);
                if (user_signup_session.has("code")) {
                    // A non-string code such as 200 fails both tests and takes the toast branch,
                    // just as any other text than ok does.
                    if (user_signup_session.opt("code").equals("ok") || user_signup_session.opt("code") == "ok") {
                        // getJSONObject throws if user or any of its three nested objects is
                        // missing, so such a reply is reported and no session is created, while
                        // optString fills an absent scalar field with empty text.
                        JSONObject user_detail = user_signup_session.getJSONObject("user");
                        JSONObject user_location_detail = user_detail.getJSONObject("locations");
                        JSONObject user_jobs_detail = user_detail.getJSONObject("jobs");
                        JSONObject user_services_detail = user_detail.getJSONObject("service_lines");
                        UserSessionManager signup_session = new UserSessionManager(getApplicationContext());
                        // Creating user login session for user
                        signup_session.createUserLoginSession(user_signup_session.optString("session_key"),
                                user_detail.optString("id"),
                                user_detail.optString("first_name"),
                                user_detail.optString("last_name"),
                                user_detail.optString("email"),
                                user_detail.optString("activated"),
                                user_detail.optString("is_ce"),
                                user_detail.optString("is_fpn"),
                                user_detail.optString("url"),
                                user_location_detail.optString("list"),
                                user_location_detail.optString("primary"),
                                user_jobs_detail.optString("list"),
                                user_jobs_detail.optString("primary"),
                                user_services_detail.optString("list"),
                                user_services_detail.optString("primary")
                        );
                        pdLoading.dismiss();
                        Intent finish_signup = new Intent(getApplicationContext(), MyFranciscanSignupCompleteActivity.class);
                        // CLEAR_TOP closes any activities above an existing instance of the
                        // complete screen, and finish removes this screen, so back does not return
                        // to the job list.
                        finish_signup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(finish_signup);
                        finish();
                    } else {
                        // Shows the server's reply as Error:<code>---<message>; the screen stays
                        // open, so Finish can be tried again.
                        Toast.makeText(getApplicationContext(), "Error:" + user_signup_session.opt("code") + "---" + user_signup_session.opt("message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        // The lifecycle callbacks from here down only log their name under TAG, except onDestroy,
        // which also stops the list download.
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the screen: its dialog closes, and its result is not
        // shown on the destroyed screen.
        fetch.cancel(true);
        // fetch is assigned in onCreate, so both calls reach a real task, and dismissing a dialog
        // that is already closed has no effect.
        fetch.pdLoading.dismiss();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState");
    }


}
