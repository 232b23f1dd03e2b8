/*
 * Shows the service lines from the service_list address as a list sorted by name, and moves on to
 * the job-function screen once the user has picked services and a primary service. onCreate starts
 * an AsyncFetch task. Its background step reads the HTTP body, and its main-thread step parses the
 * "list" array into ServiceLineModel items and sets them on the ListView through a new
 * ServiceLineArrayAdapter. The next button reads the selection that adapter keeps and saves it
 * through UserSessionManager before it opens MyFranciscanJobFunctionActivity. onDestroy cancels
 * the fetch and closes its progress dialog.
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

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.ServiceLineArrayAdapter;
import org.pririnex.myfranciscanapp.model.ServiceLineModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFranciscanServiceLineActivity extends AppCompatActivity {

    private Toolbar toolbar_serviceline;
    /**
     * Tag for the lifecycle log lines written by each callback below.
     */
    private static final String TAG = "SER_LINE_ACT";

    /**
     * Both connection fields are set by AsyncFetch on its background thread each time it runs, and
     * only that task reads them.
     */
    private URL servicelist_url;
    private HttpURLConnection service_connection_url;
    private ListView listView;
    /**
     * Holds the model built last while parsing; each element gets a fresh object before it is
     * added to servicelist, so the list items are distinct.
     */
    private ServiceLineModel serviceline_arraylist;
    private ServiceLineArrayAdapter serviceline_arrayadapter;
    /**
     * Null until the first successful parse, then replaced by a new list on each one.
     */
    private ArrayList<ServiceLineModel> servicelist;
    /**
     * Kept so onDestroy can cancel the task and close its dialog; it is set in onCreate, so it is
     * present before onDestroy can run.
     */
    private AsyncFetch fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serviceline);
        toolbar_serviceline = (Toolbar) findViewById(R.id.toolbar_serviceline);
        setSupportActionBar(toolbar_serviceline);
        // The up button uses the ic_back drawable, and the title is hidden, so the toolbar shows
        // only that button.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        listView = (ListView) findViewById(R.id.lv_serviceline_list);

        // The result is applied on the main thread, so it cannot reach the list before onCreate
        // has finished and the button listener is set.
        fetch = new AsyncFetch();
        fetch.execute();

        Button btn_next_job_functions = (Button) findViewById(R.id.btn_next_sl_job_functions);
        btn_next_job_functions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen ids live in a static list on ServiceLineArrayAdapter, which a new
                // adapter empties; with no adapter (the fetch failed) they are an earlier visit's.
                if (serviceline_arrayadapter != null && ServiceLineArrayAdapter.servicesid.size() > 0) {
                    // The primary service is compared with the text "null", not with a null
                    // reference.
                    if(!MyFranciscanServiceLineActivity.this.serviceline_arrayadapter.primaryservice.equals("null")) {
                        UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
                        usersessionuuidptoken.createTempUserService(ServiceLineArrayAdapter.servicesid.toString(),MyFranciscanServiceLineActivity.this.serviceline_arrayadapter.primaryservice);
                        Intent int_jobfunction = new Intent(getApplicationContext(), MyFranciscanJobFunctionActivity.class);
                        startActivity(int_jobfunction);
                    }else{
                        Toast.makeText(v.getContext(), "Please select a Primary Service", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(v.getContext(), "Please select a Service", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the options menu stays empty; the up button
        // is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean return_result = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Goes to the parent activity declared for this screen and finishes this one.
                NavUtils.navigateUpFromSameTask(this);
                return_result = true;
                break;
            default:
                return_result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return return_result;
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState");
    }

    private class AsyncFetch extends AsyncTask<String, Void, String> {

        /**
         * Built when the task is constructed, so onDestroy can dismiss it whatever stage the task
         * has reached.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanServiceLineActivity.this);

        /**
         * Stays null when the request throws an IOException; onPostExecute uses that null to spot
         * a failed request.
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

                //Enter URL here
                servicelist_url = new URL(getResources().getString(R.string.service_list));

                service_connection_url = (HttpURLConnection) servicelist_url.openConnection();

                int response_code = service_connection_url.getResponseCode();

                // Only HTTP 200 reads the body; any other code, e.g. 404 or 500, becomes the text
                // "unsuccessful", which onPostExecute cannot parse as JSON.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    server_response = MyFranciscanUtil.readStream(service_connection_url.getInputStream());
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
            // No response when the request failed with an I/O error
            if (result == null) {
                return;
            }
            try {
                // A body that is not a JSON object, such as "unsuccessful", throws here and goes
                // to the catch below.
                JSONObject hospital_response = new JSONObject(result);
                if(!hospital_response.equals(null)) {
                    if (hospital_response != null) {
                        JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                        // An empty array leaves the ListView and its adapter as they were.
                        if (json_hospitalarray.length() > 0) {
                            servicelist = new ArrayList<>();
                            servicelist.clear();
                            for (int i = 0; i < json_hospitalarray.length(); i++) {
                                JSONObject json_eventdata = json_hospitalarray.getJSONObject(i);

                                serviceline_arraylist = new ServiceLineModel();
                                // Each id must be an integer, given as a number or as text,
                                // because it goes through Integer.parseInt.
                                serviceline_arraylist.setId(Integer.parseInt(json_eventdata.opt("id").toString()));
                                serviceline_arraylist.setName(json_eventdata.opt("name").toString());

                                servicelist.add(serviceline_arraylist);
                            }
                            // String.compareTo orders by character code, so case matters:
                            // "Oncology" sorts before "cardiology" because uppercase letters come
                            // first.
                            Collections.sort(servicelist, new Comparator<ServiceLineModel>() {
                                @Override
                                public int compare(ServiceLineModel result1, ServiceLineModel result2) {
                                    return result1.getName().compareTo(result2.getName());
                                }
                            });
                            serviceline_arrayadapter = new ServiceLineArrayAdapter(getApplicationContext(), R.layout.servicelines_list_item_name, servicelist);
                            serviceline_arrayadapter.notifyDataSetChanged();
                            listView.setScrollingCacheEnabled(false);
                            listView.setAdapter(serviceline_arrayadapter);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure is reported to Firebase Crash and printed, and the list keeps
                // whatever it showed before.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
