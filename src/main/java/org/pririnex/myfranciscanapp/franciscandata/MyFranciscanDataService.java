/*
 * Each start command launches a HospitalAsync task, stores the current time under
 * data_updated_time in the data_updated preferences, and stops the service without waiting for the
 * task. The task fetches three JSON answers on a background thread into the shared HSJWrapper. On
 * the main thread it writes them through MyFranciscanDataHelper: it refills locationlist by
 * deleting and re-inserting rows, and it refills servicelist and joblist through replace_list. A
 * list that is missing, empty or unreadable leaves its table as it was.
 */
package org.pririnex.myfranciscanapp.franciscandata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.model.HSJWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service that downloads the location, service and job lists and replaces the
 * locationlist, servicelist and joblist tables with them.
 */
public class MyFranciscanDataService extends Service {

    /**
     * Created once in onCreate and shared by every start of this service, so a field that a later
     * run does not write keeps what an earlier run left.
     */
    HSJWrapper hsjWrapper;

    /**
     * The application context, which the task keeps using after the service has stopped.
     */
    Context ctx;

    @Override
    public void onCreate() {
        super.onCreate();

        ctx = this.getApplicationContext();
        hsjWrapper = new HSJWrapper();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        HospitalAsync hospital_async = new HospitalAsync();
        hospital_async.execute();

        SharedPreferences updated_time = getSharedPreferences("data_updated", MODE_PRIVATE);
        SharedPreferences.Editor editor = updated_time.edit();
        // The stored value is the time the refresh was started, in milliseconds since the epoch,
        // not the time the tables were written.
        editor.putString("data_updated_time", String.valueOf(System.currentTimeMillis()));
        editor.apply();

        // Stopping the service does not cancel the task, which keeps running in the process.
        stopSelf();
        // If the process is killed, the service is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class HospitalAsync extends AsyncTask<Object, Object, HSJWrapper> {

        MyFranciscanDataHelper sqlite_obj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HSJWrapper doInBackground(Object... params) {
            // Built on the background thread but opened only in onPostExecute, on the main thread.
            sqlite_obj = new MyFranciscanDataHelper(ctx);

            try {
                // Enter URL : Hospital List
                //------------------------------------------------------------------------------------------------------------------------------
                URL hospitallist_url = new URL(ctx.getString(R.string.location_list));
                HttpURLConnection hospital_connection_url = (HttpURLConnection) hospitallist_url.openConnection();
                int response_code = hospital_connection_url.getResponseCode();
                // If response code is OK
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Only HTTP 200 stores the location body; any other code leaves hospital_w as
                    // it was and sets error_w.
                    hsjWrapper.hospital_w = MyFranciscanUtil.readStream(hospital_connection_url.getInputStream());
                } else {
                    hsjWrapper.error_w = "unsuccessful";
                }
                //------------------------------------------------------------------------------------------------------------------------------
                hsjWrapper.service_w = MyFranciscanUtil.getIfOk(ctx.getString(R.string.service_list));
                // A null for either list sets error_w, but replace_list also accepts null and
                // keeps that table as it is.
                hsjWrapper.job_w = MyFranciscanUtil.getIfOk(ctx.getString(R.string.job_list));
                if (hsjWrapper.service_w == null || hsjWrapper.job_w == null) {
                    hsjWrapper.error_w = "unsuccessful";
                }

            } catch (MalformedURLException e) {
                // MalformedURLException is caught before IOException because it is a subclass of
                // it; after either, the answers not yet fetched stay as they were in hsjWrapper.
                FirebaseCrash.report(e);
                e.printStackTrace();
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return hsjWrapper;
        }

        @Override
        protected void onPostExecute(HSJWrapper result) {
            try {

                // Locations are rewritten only when a body came back and its "list" is present and
                // non-empty.
                if (result.hospital_w != null) {
                    sqlite_obj.open();
                    JSONObject hospital_response = new JSONObject(result.hospital_w);
                    if (hospital_response.has("list")) {
                        JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                        if (json_hospitalarray.length() > 0) {
                            sqlite_obj.deleteAll(sqlite_obj.LOCATION_TABLE_NAME);
                            for (int i = 0; i < json_hospitalarray.length(); i++) {
                                JSONObject json_hospitaldata = json_hospitalarray.getJSONObject(i);
                                // A missing field is stored as "". address1 and address2 are
                                // stored joined by a comma, e.g. "1 Main St,Suite 2".
                                sqlite_obj.insert_location(json_hospitaldata.optString("id"), json_hospitaldata.optString("type"), json_hospitaldata.optString("name"), json_hospitaldata.optString("address1") + "," + json_hospitaldata.optString("address2"), json_hospitaldata.optString("city"), json_hospitaldata.optString("state"), json_hospitaldata.optString("zip"), json_hospitaldata.optString("longitude"), json_hospitaldata.optString("latitude"), json_hospitaldata.optString("region_id"), json_hospitaldata.optString("region"), json_hospitaldata.optString("region_drpl_id"));
                            }
                        }
                    }
                }
                if (result.service_w != null || result.job_w != null) {
                    // open is called again because the location step may have been skipped; a
                    // second open reuses the same database.
                    sqlite_obj.open();
                    sqlite_obj.replace_list(MyFranciscanDataHelper.SERVICE_TABLE_NAME, result.service_w);
                    sqlite_obj.replace_list(MyFranciscanDataHelper.JOB_TABLE_NAME, result.job_w);
                }
                // close runs after a successful write and also in the JSON error path below.
                sqlite_obj.close();
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
                sqlite_obj.close();
            }
        }
    }
}
