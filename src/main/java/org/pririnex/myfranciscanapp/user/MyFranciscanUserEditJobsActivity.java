/*
 * Lets the signed-in user choose which job functions apply to them and mark one of them as
 * primary. On creation an AsyncFetch loads the job list from the URL in the job_list string
 * resource. It marks the rows whose ids appear in the session's saved "job_list" and "job_primary"
 * values, sorts the rows by name, and shows them in a list joined to an index view keyed by name.
 * Tapping the toolbar's save text posts the adapter's chosen ids and primary through AsyncUpdate.
 * On an "ok" reply the choice is stored in the session and the screen closes, and both tasks show
 * a progress dialog while they run.
 */
package org.pririnex.myfranciscanapp.user;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFranciscanUserEditJobsActivity extends AppCompatActivity {

    /**
     * Tag under which each lifecycle callback below logs its own name.
     */
    private static final String TAG = "JOB_FUN_EDIT_ACT";

    private Toolbar toolbar_jobfunction;
    private ListView listview_jobfunction;
    /**
     * Written only inside AsyncFetch.doInBackground, on the background thread.
     */
    private URL jobfunctionlist_url;
    private HttpURLConnection job_connection_url;
    /**
     * Rows shown in the list; AsyncFetch.onPostExecute replaces this with a fresh list, sorts it
     * by name and hands it to the adapter.
     */
    private ArrayList<JobFunctionModel> arraylist_jobfunction;
    /**
     * Scratch reference reused for each row while the list is built; after the loop it points at
     * the last row added.
     */
    private JobFunctionModel jobfunction_arraylist;
    /**
     * Stays null until a fetch succeeds, which is why the save handler checks for null before
     * reading jobid and primaryjob.
     */
    private JobEditFunctionArrayAdapter jobfunctionarrayadapter;
    /**
     * Kept so onDestroy can cancel the fetch and close its dialog.
     */
    private AsyncFetch fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_jobfunction);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags, so the status bar shows
        // on this screen.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        toolbar_jobfunction = (Toolbar) findViewById(R.id.toolbar_edit_jobfunction);
        setSupportActionBar(toolbar_jobfunction);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        arraylist_jobfunction = new ArrayList<>();
        listview_jobfunction = (ListView) findViewById(R.id.lv_jobfunction_list);

        // The fetch starts before the save listener exists; until it finishes the adapter is null,
        // and a tap on save only shows "Please select a Job".
        fetch = new AsyncFetch();
        fetch.execute();

        TextView txt_save_jobs = (TextView) toolbar_jobfunction.findViewById(R.id.textview_save_jobs);
        txt_save_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting needs at least one id in the adapter's jobid and a primaryjob other than
                // the text "null"; an empty or unloaded adapter gets the "select a Job" toast, and
                // a missing primary gets the "Primary Job" toast.
                if (jobfunctionarrayadapter != null && jobfunctionarrayadapter.jobid.size() > 0) {
                    if (!jobfunctionarrayadapter.primaryjob.equals("null")) {
                        new AsyncUpdate().execute();
                    } else {
                        Toast.makeText(v.getContext(), "Please select a Primary Job", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(v.getContext(), "Please select a Job", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no menu items are added; saving goes through
        // the toolbar's text view instead.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves like the back key and leaves without posting
            // anything.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onStart() {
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
        fetch.pdLoading.dismiss();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState");
    }

    /**
     * Loads the job function list; the dialog is built along with the task, so it already exists
     * when onDestroy dismisses it, whatever stage the task has reached.
     */
    private class AsyncFetch extends AsyncTask<String, Void, String> {
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanUserEditJobsActivity.this);
        /**
         * Stays null when the request throws, and onPostExecute then shows nothing; a non-200
         * status gives "unsuccessful", which is not JSON, so parsing throws and the error is
         * reported instead of rows being shown.
         */
        String server_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                jobfunctionlist_url = new URL(MyFranciscanUserEditJobsActivity.this.getResources().getString(R.string.job_list));
                job_connection_url = (HttpURLConnection) jobfunctionlist_url.openConnection();

                if (job_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = MyFranciscanUtil.readStream(job_connection_url.getInputStream());
                } else {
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
            if (result != null) {
                try {
                    JSONObject hospital_response = new JSONObject(result);
                    // The reply is read as an object whose "list" array holds items with "id" and
                    // "name"; an empty array leaves the list with no rows and no index.
                    JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                    if (json_hospitalarray.length() > 0) {
                        ArrayList<String> array_hos = new ArrayList<>();
                        UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
                        HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                        String location_list = user_register.get("job_list");
                        String prime_location = user_register.get("job_primary");
                        // The saved job list is a bracketed text such as "[3, 7]". Removing the
                        // brackets and spaces and splitting on "," gives "3" and "7", which the
                        // contains() checks below match exactly against the server ids.
                        location_list = location_list.replaceAll("\\[|\\]| ", "");
                        String[] items = location_list.split(",");
                        List<String> itemList = Arrays.asList(items);

                        // array_hos holds the saved ids as strings; it drives the selected flags
                        // below and is handed to the adapter at the end.
                        for (int listcount = 0; listcount < itemList.size(); listcount++) {
                            array_hos.add(itemList.get(listcount));
                        }
                        arraylist_jobfunction = new ArrayList<>();
                        arraylist_jobfunction.clear();
                        for (int i = 0; i < json_hospitalarray.length(); i++) {
                            JSONObject json_eventdata = json_hospitalarray.getJSONObject(i);
                            jobfunction_arraylist = new JobFunctionModel();
                            // Ids are taken as text through opt(...).toString(), so a numeric id 3
                            // becomes "3" and matches the saved "3" in the contains check.
                            jobfunction_arraylist.setId(json_eventdata.opt("id").toString());
                            jobfunction_arraylist.setName(json_eventdata.opt("name").toString());
                            // Every row starts unselected and not primary, and only rows whose ids
                            // were saved are switched on below.
                            jobfunction_arraylist.setSelected(false);
                            jobfunction_arraylist.setPSelected(false);
                            if (array_hos.contains(json_eventdata.opt("id").toString())) {
                                // A pre-selected row is also marked primary when its id
                                // equals the saved primary.
                                if (prime_location.equals(jobfunction_arraylist.getId())) {
                                    jobfunction_arraylist.setSelected(true);
                                    jobfunction_arraylist.setPSelected(true);
                                } else {
                                    jobfunction_arraylist.setSelected(true);
                                    jobfunction_arraylist.setPSelected(false);
                                }
                            }
                            arraylist_jobfunction.add(jobfunction_arraylist);
                        }

                        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"
                        // because uppercase letters come first; sorting before the adapter and
                        // binder are built keeps row positions and index keys in the same order.
                        Collections.sort(arraylist_jobfunction, new Comparator<JobFunctionModel>() {
                            public int compare(JobFunctionModel result1, JobFunctionModel result2) {
                                return result1.getName().compareTo(result2.getName());
                            }
                        });

                        jobfunctionarrayadapter = new JobEditFunctionArrayAdapter(getApplicationContext(), R.layout.jobfunction_list_item_name, arraylist_jobfunction);
                        jobfunctionarrayadapter.notifyDataSetChanged();
                        listview_jobfunction.setScrollingCacheEnabled(false);
                        listview_jobfunction.setAdapter(jobfunctionarrayadapter);
                        // Besides the per-row flags, the adapter is given the saved ids and the
                        // saved primary.
                        jobfunctionarrayadapter.updateWithSavedList(array_hos, prime_location);

                        IndexView indexView;
                        indexView = (IndexView) findViewById(R.id.indexView);
                        Binder binder;
                        // Each list position is keyed by its row's name, read back from the list's
                        // adapter, so the index view works from the same names the rows are sorted
                        // by.
                        binder = new Binder(listview_jobfunction, indexView) {
                            @Override
                            public String getListItemKey(int position) {
                                return ((JobFunctionModel) listview_jobfunction.getAdapter().getItem(position)).getName();
                            }
                        };
                        binder.bind();
                    }
                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the chosen jobs to the URL in the update_job_list string resource; its dialog is
     * created in onPreExecute on the UI thread.
     */
    public class AsyncUpdate extends AsyncTask<Object, Object, String> {
        ProgressDialog pdLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading = new ProgressDialog(MyFranciscanUserEditJobsActivity.this);
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Starts empty, so a failed request returns "" rather than null; onPostExecute then
            // fails to parse it and reports the JSONException without showing a toast.
            String response = "";

            try {
                URL url = new URL(MyFranciscanUserEditJobsActivity.this.getResources().getString(R.string.update_job_list));
                HttpURLConnection urlConnection;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));
                UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                // The body is built by concatenation, with the adapter's jobid text and primaryjob
                // written unquoted: ids printing as [3, 7] with primary 3 give "list":[3, 7] and
                // "primary": 3 inside "jobs".
                writer.write("{\r\n     \"session_key\": \"" + user_register.get("session_key") + "\"," +
                        "    \r\n     \"jobs\":{\r\n       \"list\":" + jobfunctionarrayadapter.jobid.toString() + ",\r\n       \"primary\": " + jobfunctionarrayadapter.primaryjob + "\r\n" +
                        "     }\r\n }");

                writer.flush();
                // The body is written and closed before getResponseCode, which waits for and reads
                // the server's reply.
                writer.close();
                out.close();

                InputStream inputStream;
                // Statuses below 400 read the normal stream; 400 and above read the error stream,
                // so the server's error JSON can still reach the error toast.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // A missing body raises an IOException, which the catch below reports, leaving
                // response empty.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                // Lines are joined without separators, which leaves the JSON text itself intact.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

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
                JSONObject user_signup_session = new JSONObject(result);
                // Only a "code" of "ok" counts as success; the same id text and primary that were
                // posted are then stored through createTempUserJobs, and onBackPressed closes the
                // screen.
                if (user_signup_session.opt("code").equals("ok") || user_signup_session.opt("code") == "ok") {
                    UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
                    usersessionuuidptoken.createTempUserJobs(jobfunctionarrayadapter.jobid.toString(), jobfunctionarrayadapter.primaryjob);
                    Toast.makeText(getApplicationContext(), "Job Functions updated successfully.", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    // On any other code the server's code and message are shown, and the screen
                    // stays open so the choice can be changed and saved again.
                    Toast.makeText(getApplicationContext(), "Error:" + user_signup_session.opt("code") + "---" + user_signup_session.opt("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
