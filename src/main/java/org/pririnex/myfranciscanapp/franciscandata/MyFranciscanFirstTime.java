/*
 * Runs a one-shot sync whose three steps must happen in AsyncTask order. onPreExecute builds the
 * shared HSJWrapper on the UI thread. doInBackground fills it from three HTTP fetches and creates
 * the database helper. onPostExecute writes whatever arrived into SQLite, closes the helper and
 * opens the welcome screen. The wrapper and the helper are kept in fields so the background step's
 * result and helper reach the UI-thread step. IO and JSON errors are reported to FirebaseCrash
 * rather than rethrown.
 */
package org.pririnex.myfranciscanapp.franciscandata;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.pririnex.myfranciscanapp.MyFranciscanWelcomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.model.HSJWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the location, service and job lists off the UI thread, replaces the local "locationlist",
 * "servicelist" and "joblist" tables with them, then starts the welcome screen.
 */
public class MyFranciscanFirstTime extends AsyncTask<Object, Object, HSJWrapper> {
    /**
     * Created in doInBackground and used in onPostExecute, so it is null until the background step
     * has run.
     */
    MyFranciscanDataHelper sqlite_obj;
    Context ctx;
    /**
     * Created in onPreExecute before doInBackground writes into it; the same object is returned as
     * the task result.
     */
    HSJWrapper hsjWrapper;
    public MyFranciscanFirstTime(Context context) {
        this.ctx = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        hsjWrapper = new HSJWrapper();
    }

    @Override
    protected HSJWrapper doInBackground(Object... params) {
        sqlite_obj = new MyFranciscanDataHelper(ctx);

        try{
            URL hospitallist_url = new URL(ctx.getResources().getString(R.string.location_list));
            HttpURLConnection hospital_connection_url = (HttpURLConnection)hospitallist_url.openConnection();
            // Only an HTTP 200 body is kept; any other status leaves hospital_w null and sets the
            // error marker, but the service and job fetches still run.
            if(hospital_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK){
                hsjWrapper.hospital_w = MyFranciscanUtil.readStream(hospital_connection_url.getInputStream());
            }else{
                hsjWrapper.error_w = "unsuccessful";
            }
            hsjWrapper.service_w = MyFranciscanUtil.getIfOk(ctx.getResources().getString(R.string.service_list));
            hsjWrapper.job_w = MyFranciscanUtil.getIfOk(ctx.getResources().getString(R.string.job_list));
            // If either list is missing, the whole run is marked unsuccessful, though the list
            // that did arrive is still kept.
            if(hsjWrapper.service_w == null || hsjWrapper.job_w == null){
                hsjWrapper.error_w = "unsuccessful";
            }
        }catch (IOException e){
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        return hsjWrapper;
    }

    @Override
    protected void onPostExecute(HSJWrapper result){
        try{
            // Location rows are only touched when the location body arrived.
            if(result.hospital_w != null){
                sqlite_obj.open();
                JSONObject hospital_response = new JSONObject(result.hospital_w);
                if(hospital_response.has("list")){
                    JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                    // The old table is cleared only when the new list has at least one entry, so
                    // an empty or missing "list" keeps the stored locations.
                    if (json_hospitalarray.length() > 0)
                    {
                        sqlite_obj.deleteAll("locationlist");
                        for (int i = 0; i < json_hospitalarray.length(); i++)
                        {
                            // An element that is not an object throws JSONException, which keeps
                            // the rows inserted before it and skips the service and job update.
                            JSONObject json_hospitaldata = json_hospitalarray.getJSONObject(i);
                            // A missing key is stored as ""; address1 and address2 are joined with
                            // a comma, e.g. "12 Main,Suite 4".
                            sqlite_obj.insert_location(json_hospitaldata.optString("id"), json_hospitaldata.optString("type"),
                                    json_hospitaldata.optString("name"), json_hospitaldata.optString("address1")+","+json_hospitaldata.optString("address2"),
                                    json_hospitaldata.optString("city"), json_hospitaldata.optString("state"),
                                    json_hospitaldata.optString("zip"), json_hospitaldata.optString("longitude"),
                                    json_hospitaldata.optString("latitude"), json_hospitaldata.optString("region_id"),
                                    json_hospitaldata.optString("region"), json_hospitaldata.optString("region_drpl_id"));
                        }
                    }
                }
            }
            // Runs when at least one of the two lists arrived, and passes both bodies to
            // replace_list as they are.
            if(result.service_w != null || result.job_w != null){
                sqlite_obj.open();
                sqlite_obj.replace_list(MyFranciscanDataHelper.SERVICE_TABLE_NAME, result.service_w);
                sqlite_obj.replace_list(MyFranciscanDataHelper.JOB_TABLE_NAME, result.job_w);
            }
        }catch(JSONException e){
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        // An unreadable answer still leads on to the welcome screen.
        sqlite_obj.close();
        Intent int_homeactivity = new Intent(ctx, MyFranciscanWelcomeActivity.class);
        // Android requires this flag when ctx is not an Activity, since startActivity from such a
        // context otherwise throws.
        int_homeactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(int_homeactivity);
    }
}
