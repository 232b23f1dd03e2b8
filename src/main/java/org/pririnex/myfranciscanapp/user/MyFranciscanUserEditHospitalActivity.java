/*
 * Lets a signed-in user pick the locations they are affiliated with and one primary among them,
 * then saves that choice to the server and on the device. onCreate starts AsyncFetch, which
 * downloads the location list, marks rows that match the ids and primary stored in the session,
 * groups them under region headers and binds them to the list. The toolbar save text posts the
 * adapter's chosen ids and primary with AsyncUpdate. On an ok reply the session and spinner stores
 * are updated, AsyncTriggerFetch refreshes the local trigger table and the screen closes.
 */
package org.pririnex.myfranciscanapp.user;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three tasks are inner classes, so they read and write this activity's fields directly and
 * all report through the activity's resources and session.
 */
public class MyFranciscanUserEditHospitalActivity extends AppCompatActivity {


    /**
     * Set only when a fetch returns a non-empty list. While it is null, the save handler shows the
     * "select a Location" toast instead of starting AsyncUpdate, which reads its hospitalid and
     * primarylocation to build the request.
     */
    public HospitalEditAffiliationsArrayAdapter hospitalaffiliation_arrayadapter;
    /**
     * Scratch holder for the row being built in AsyncFetch.onPostExecute. Each accepted entry gets
     * a fresh instance before it is added to hospitalist.
     */
    private HospitalAffiliationsModel hospitalaffiliations_arraylist;
    /**
     * Written on the fetch's background thread and only used inside AsyncFetch.doInBackground.
     */
    private URL hospitallist_url = null;
    private HttpURLConnection hospital_connection_url = null;

    private ListView listView;
    private Toolbar toolbar_hospitalaffiliations;

    /**
     * Rows bound to the list view. After a fetch it holds the sectioned list from
     * sortAndAddSections, header rows included.
     */
    private ArrayList<HospitalAffiliationsModel> hospitalist;
    /**
     * Kept so onDestroy can cancel the fetch and dismiss its dialog.
     */
    private AsyncFetch fetch;
    /**
     * Supplies session_key, location_list and location_primary, and receives the saved
     * affiliations after a successful update.
     */
    UserSessionManager usersessionuuidptoken;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hospitalaffiliations_list);

        System.gc();

        usersessionuuidptoken = new UserSessionManager(getApplicationContext());
        // Clears the fullscreen flag so the status bar stays visible on this screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // Logged as a custom screenView event whose only parameter is the screen name.
        params.putString("screenName", "profile-edit-location-affiliations");
        mFirebaseAnalytics.logEvent("screenView",params);


        toolbar_hospitalaffiliations = (Toolbar) findViewById(R.id.toolbar_edit_hospitalaffiliations);
        setSupportActionBar(toolbar_hospitalaffiliations);
        // The home button shows the back icon; onOptionsItemSelected maps it to onBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        listView = (ListView) findViewById(R.id.lv_horizontal_affiliations_list);

        hospitalist = new ArrayList<>();
        hospitalist.clear();

        // The fetch starts before the save listener is attached. Until it succeeds the adapter is
        // null, so a click only shows the "select a Location" toast.
        fetch = new AsyncFetch();
        fetch.execute();

        TextView txt_save_hospital_affiliations = (TextView) toolbar_hospitalaffiliations
                .findViewById(R.id.textview_save_hospital);
        txt_save_hospital_affiliations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list must have loaded and at least one location must be selected before the
                // primary check and the save request.
                if (hospitalaffiliation_arrayadapter != null && hospitalaffiliation_arrayadapter.hospitalid.size() > 0)
                {
                    // primarylocation is compared with the text "null", so a primary counts as
                    // missing exactly when it reads that way.
                    if (!hospitalaffiliation_arrayadapter.primarylocation.equals("null"))
                    {
                        // A new AsyncUpdate is made for each click because an AsyncTask instance
                        // can run only once.
                        new AsyncUpdate().execute();
                    }
                    else
                    {
                        Toast.makeText(v.getContext(),"Please select a Primary Location",Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(v.getContext(),"Please select a Location",Toast.LENGTH_LONG).show();
                }

            }
        });



    }

    //Adds a section header before each region group in the list

    private ArrayList<HospitalAffiliationsModel> sortAndAddSections(ArrayList<HospitalAffiliationsModel> itemList) {

        ArrayList<HospitalAffiliationsModel> tempList = new ArrayList<HospitalAffiliationsModel>();

//First sort the list into sections
        Collections.sort(itemList, new Comparator<HospitalAffiliationsModel>() {
            @Override
            public int compare(HospitalAffiliationsModel itemOne, HospitalAffiliationsModel itemTwo) {
                return itemOne.getRegion().compareTo(itemTwo.getRegion());
            }
        });

        String header = "";

        for (int i = 0; i < itemList.size(); i++) {

            if (!header.equals(itemList.get(i).getRegion())) {
                //This is a new section header.  Create the header and add to temp list.
                HospitalAffiliationsModel sectionHeader = new HospitalAffiliationsModel(itemList.get(i).getRegion());

                //Next add the header to the temp array list.  Then also add the current item.
                //Doing it in this order will cause the section header to be added to the TOP of the section.
                sectionHeader.setToSectionHeader();
                // Adding the header before the item puts it at the top of its section.
                tempList.add(sectionHeader);

                header = itemList.get(i).getRegion();
            }

            tempList.add(itemList.get(i));
        }

        return tempList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only keeps the options menu enabled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here. Other ids fall through to the superclass, and its
        // result is returned.
        boolean return_result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return_result = super.onOptionsItemSelected(item);
                break;

        }
        return return_result;
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // A fetch still running ends with the screen: its dialog closes, and its result is not
        // shown on the destroyed screen.
        fetch.cancel(true);
        // pdLoading is created together with the AsyncFetch object, so it exists here even if the
        // task never reached onPreExecute.
        fetch.pdLoading.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Posts the chosen ids and primary. On an ok reply it stores them locally and leaves the
     * screen. It dereferences the adapter field, so it is only started after the save handler has
     * checked that field.
     */
    public class AsyncUpdate extends AsyncTask<Object, Object, String>
    {
        ProgressDialog pdLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built for each run and dismissed first in onPostExecute, whatever the
            // reply.
            pdLoading = new ProgressDialog(MyFranciscanUserEditHospitalActivity.this);
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";
            try {
                URL url = new URL(getResources().getString(R.string.update_location_list));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));

                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();

                // The body is built by concatenation. "list" takes the toString form of the
                // adapter's hospitalid and "primary" is inserted unquoted, so both must already
                // read as valid JSON values. The session key goes between quotes without escaping.
                String jsonstring = "{\r\n" +
                        "     \"session_key\": \"" + user_register.get("session_key") + "\",    \r\n" +
                        "     \"locations\":{\r\n" +
                        "       \"list\":" + hospitalaffiliation_arrayadapter.hospitalid.toString() + ",\r\n" +
                        "       \"primary\": " + hospitalaffiliation_arrayadapter.primarylocation + "\r\n" +
                        "     }\r\n" +
                        " }";
                writer.write(jsonstring);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream;
                //input stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // An error reply with no body becomes an IOException, which is reported and leaves
                // the response empty.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which leaves a JSON body parseable.
                    response += temp;
                }
            } catch (IOException e) {
                // After a failure the method still returns whatever was read so far, often the
                // empty string.
                FirebaseCrash.report(e);e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            pdLoading.dismiss();

            try {
                // result is never null here because response starts as an empty string. An empty
                // or partial body makes the JSONObject constructor throw, which is reported and
                // nothing else happens.
                if (result != null) {

                    JSONObject user_signup_session = new JSONObject(result);
                    // A reply without a code key is ignored: the dialog closes and the user stays
                    // on the screen.
                    if (user_signup_session.has("code")) {
                        if (user_signup_session.opt("code").equals("ok") || user_signup_session.opt("code") == "ok") {
                            // Session and spinner stores are written only after the server accepts
                            // the change, so local state follows the server.
                            usersessionuuidptoken.createTempUserHospital(hospitalaffiliation_arrayadapter.hospitalid.toString(), hospitalaffiliation_arrayadapter.primarylocation);

                            UserSpinnerManager spinner_session = new UserSpinnerManager(getApplicationContext());
                            spinner_session.createChalSpinnerLocation(hospitalaffiliation_arrayadapter.primarylocation);

                            // The trigger refresh runs on its own; the toast and leaving the
                            // screen do not wait for it.
                            new AsyncTriggerFetch().execute();

                            Toast.makeText(getApplicationContext(), "Location Affiliations updated successfully.", Toast.LENGTH_SHORT).show();

                            // Leaving the screen leads to onDestroy, which also dismisses the
                            // fetch dialog.
                            onBackPressed();

                        } else {
                            // Any code other than ok shows the server's message text. optString
                            // gives an empty string when message is absent.
                            Toast.makeText(getApplicationContext(), user_signup_session.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);e.printStackTrace();
            }
        }
    }


    /**
     * Downloads the location list and builds the adapter. doInBackground yields one of three
     * results: the body of a 200 reply, the word unsuccessful for any other status, or null when
     * the connection throws.
     */
    public class AsyncFetch extends AsyncTask<String, Void, String> {

        String server_response;
        /**
         * Created with the task rather than in onPreExecute, so onDestroy can dismiss it at any
         * time.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanUserEditHospitalActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                hospitallist_url = new URL(getResources().getString(R.string.location_list));
                hospital_connection_url = (HttpURLConnection) hospitallist_url.openConnection();
                // Any status other than 200 yields unsuccessful. That text is not JSON, so
                // onPostExecute reports a JSONException and binds nothing.
                if (hospital_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = MyFranciscanUtil.readStream(hospital_connection_url.getInputStream());
                } else {
                    server_response = "unsuccessful";
                }
            } catch (IOException e) {
                // server_response stays null after an IOException, so onPostExecute skips parsing
                // and only closes the dialog.
                FirebaseCrash.report(e);e.printStackTrace();
            }
            return server_response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    JSONObject hospital_response = new JSONObject(result);
                    if(hospital_response.has("list"))
                    {
                        JSONArray json_hospitalarray = hospital_response.optJSONArray("list");
                        // An empty list leaves the adapter unset, so the save button keeps asking
                        // for a location.
                        if(json_hospitalarray.length() > 0)
                        {
                            hospitalist.clear();

                            ArrayList<String> array_hos = new ArrayList<String>();
                            HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                            String location_list = user_register.get("location_list");
                            String prime_location = user_register.get("location_primary");
                            // The stored list is bracketed, comma-separated text. For example
                            // "[12, 34]" becomes "12, 34", splits into "12" and " 34", and the
                            // loop below trims these to 12 and 34.
                            location_list = location_list.replaceAll("\\[|\\]","");
                            String[] items = location_list.split(",");
                            List<String> itemList = Arrays.asList(items);

                            int listcount = 0;
                            // An empty stored list still gives one empty string, which matches no
                            // id.
                            while (listcount <= itemList.size() - 1) {
                                array_hos.add(itemList.get(listcount).trim());
                                listcount++;
                            }

                            for (int i = 0; i < json_hospitalarray.length(); i++) {

                                JSONObject json_eventdata = json_hospitalarray.getJSONObject(i);
                                // The equals test drops entries named Unassigned. The same test is
                                // repeated before each add below.
                                if (!json_eventdata.opt("name").toString().equals(null) && !json_eventdata.opt("name").toString().equals("Unassigned")

                                        && json_eventdata.opt("name").toString() != null && json_eventdata.opt("name").toString() != "Unassigned"
                                        && json_eventdata.opt("name").toString() != "") {

                                    // Only the types hospital and corporate facilities become
                                    // rows; entries of any other type are dropped.
                                    if (json_eventdata.opt("type").toString().equals("hospital")) {

                                        hospitalaffiliations_arraylist = new HospitalAffiliationsModel();
                                        // id, region_id, active and region_drpl_id must be integer
                                        // text, because parseInt is applied directly to each
                                        // value's string form.
                                        hospitalaffiliations_arraylist.setId(Integer.parseInt(json_eventdata.opt("id").toString()));
                                        hospitalaffiliations_arraylist.setType(json_eventdata.opt("type").toString());

                                        hospitalaffiliations_arraylist.setName(json_eventdata.opt("name").toString());

                                        hospitalaffiliations_arraylist.setAddress1(json_eventdata.opt("address1").toString());
                                        hospitalaffiliations_arraylist.setAddress2(json_eventdata.opt("address2").toString());
                                        hospitalaffiliations_arraylist.setCity(json_eventdata.opt("city").toString());

                                        hospitalaffiliations_arraylist.setState(json_eventdata.opt("state").toString());
                                        hospitalaffiliations_arraylist.setZip(json_eventdata.opt("zip").toString());
                                        hospitalaffiliations_arraylist.setImage(json_eventdata.opt("image").toString());
                                        // A JSON null prints as the text null, so coordinates are
                                        // parsed only when a real value is present; otherwise the
                                        // model keeps its defaults.
                                        if (!(json_eventdata.opt("longitude").toString() == null) && !(json_eventdata.opt("longitude").toString().equals("null"))) {
                                            hospitalaffiliations_arraylist.setLongitude(Double.parseDouble(json_eventdata.opt("longitude").toString()));
                                        }

                                        if (!(json_eventdata.opt("latitude").toString() == null) && !(json_eventdata.opt("latitude").toString().equals("null"))) {
                                            hospitalaffiliations_arraylist.setLatitude(Double.parseDouble(json_eventdata.opt("latitude").toString()));
                                        }

                                        hospitalaffiliations_arraylist.setRegionId(Integer.parseInt(json_eventdata.opt("region_id").toString()));
                                        hospitalaffiliations_arraylist.setActive(Integer.parseInt(json_eventdata.opt("active").toString()));
                                        hospitalaffiliations_arraylist.setTime(json_eventdata.opt("time").toString());
                                        hospitalaffiliations_arraylist.setRegionDrplId(Integer.parseInt(json_eventdata.opt("region_drpl_id").toString()));
                                        hospitalaffiliations_arraylist.setRegion(json_eventdata.opt("region").toString());

                                        hospitalaffiliations_arraylist.setSelected(false);
                                        hospitalaffiliations_arraylist.setPSelected(false);
                                        // Rows start unselected. A match against a saved id
                                        // selects the row, and a match that also equals the stored
                                        // primary marks it primary too. For saved ids 12 and 34
                                        // with primary 34, row 34 gets both flags and row 12 only
                                        // the first.
                                        String search = json_eventdata.opt("id").toString().trim();

                                        for (int j = 0; j < array_hos.size(); j++) {
                                            if (array_hos.get(j).trim().equals(search)) {

                                                if (search.equals(prime_location)) {
                                                    hospitalaffiliations_arraylist.setSelected(true);
                                                    hospitalaffiliations_arraylist.setPSelected(true);
                                                } else {
                                                    hospitalaffiliations_arraylist.setSelected(true);
                                                    hospitalaffiliations_arraylist.setPSelected(false);
                                                }
                                            }
                                        }

                                        if (!json_eventdata.opt("name").toString().equals(null) && !json_eventdata.opt("name").toString().equals("Unassigned")

                                                && json_eventdata.opt("name").toString() != null && json_eventdata.opt("name").toString() != "Unassigned"
                                                && json_eventdata.opt("name").toString() != "") {
                                            hospitalist.add(hospitalaffiliations_arraylist);
                                        }
                                    }
                                    else if (json_eventdata.opt("type").toString().equals("corporate facilities")) {

                                        hospitalaffiliations_arraylist = new HospitalAffiliationsModel();
                                        hospitalaffiliations_arraylist.setId(Integer.parseInt(json_eventdata.opt("id").toString()));
                                        hospitalaffiliations_arraylist.setType(json_eventdata.opt("type").toString());

                                        hospitalaffiliations_arraylist.setName(json_eventdata.opt("name").toString());

                                        hospitalaffiliations_arraylist.setAddress1(json_eventdata.opt("address1").toString());
                                        hospitalaffiliations_arraylist.setCity(json_eventdata.opt("city").toString());

                                        hospitalaffiliations_arraylist.setState(json_eventdata.opt("state").toString());
                                        hospitalaffiliations_arraylist.setZip(json_eventdata.opt("zip").toString());
                                        // Corporate facilities use their type as the region, so
                                        // they all fall under one section header with that title.
                                        hospitalaffiliations_arraylist.setRegion(json_eventdata.opt("type").toString());
                                        hospitalaffiliations_arraylist.setImage(json_eventdata.opt("image").toString());
                                        hospitalaffiliations_arraylist.setSelected(false);
                                        hospitalaffiliations_arraylist.setPSelected(false);
                                        String search = json_eventdata.opt("id").toString().trim();

                                        for (int j = 0; j < array_hos.size(); j++) {
                                            if (array_hos.get(j).trim().equals(search)) {

                                                if (search.equals(prime_location)) {
                                                    hospitalaffiliations_arraylist.setSelected(true);
                                                    hospitalaffiliations_arraylist.setPSelected(true);
                                                }else {
                                                    hospitalaffiliations_arraylist.setSelected(true);
                                                    hospitalaffiliations_arraylist.setPSelected(false);
                                                }
                                            }
                                        }

                                        if (!json_eventdata.opt("name").toString().equals(null) && !json_eventdata.opt("name").toString().equals("Unassigned")

                                                && json_eventdata.opt("name").toString() != null && json_eventdata.opt("name").toString() != "Unassigned"
                                                && json_eventdata.opt("name").toString() != "") {
                                            hospitalist.add(hospitalaffiliations_arraylist);
                                        }
                                    }
                                } //test null or unassigned ends
                            }//forloop

                            // The two sorts give region order with names ascending inside each
                            // region, because the second sort is stable and keeps the name order
                            // among equal regions. For example C in North, A in East and B in
                            // North end as A, B, C.
                            Collections.sort(hospitalist, new Comparator<HospitalAffiliationsModel>() {
                                @Override
                                public int compare(HospitalAffiliationsModel result1, HospitalAffiliationsModel result2) {
                                    return result1.getName().compareTo(result2.getName());
                                }
                            });

                            Collections.sort(hospitalist, new Comparator<HospitalAffiliationsModel>() {
                                @Override
                                public int compare(HospitalAffiliationsModel result1, HospitalAffiliationsModel result2) {
                                    return result1.getRegion().compareTo(result2.getRegion());
                                }
                            });

                            // Adds the header rows. The region sort inside this call is stable, so
                            // it keeps the name order.
                            hospitalist = sortAndAddSections(hospitalist);

                            // Built with the application context. It replaces any earlier adapter,
                            // so the save handler reads the adapter built from the latest list.
                            hospitalaffiliation_arrayadapter = new HospitalEditAffiliationsArrayAdapter(getApplicationContext(), R.layout.hospitalaffiliations_list_item_name, hospitalist);
                            hospitalaffiliation_arrayadapter.notifyDataSetChanged();
                            listView.setScrollingCacheEnabled(false);
                            listView.setAdapter(hospitalaffiliation_arrayadapter);

                            hospitalaffiliation_arrayadapter.updateWithSavedList(array_hos, prime_location);
                        }
                    }
                } //result != null
            } catch (JSONException e) {
                FirebaseCrash.report(e);e.printStackTrace();
            }


            // Dismissed after parsing, also when parsing failed or was skipped.
            pdLoading.dismiss();

        }
    }

    /**
     * Posts the session key and replaces the local trigger table with the reply. It is started
     * after a successful save and is not awaited. It uses the application context for its database
     * helper, so it can finish after this screen has closed.
     */
    public class AsyncTriggerFetch extends AsyncTask<Object, Object, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";

            try {

                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                // The body is built with JSONObject, so the session key is escaped. A null session
                // key leaves the key out, sending an empty object.
                JSONObject json = new JSONObject();
                json.put("session_key", user_register.get("session_key"));

                String message = json.toString();

                //send request using httpurlconnection
                URL url = new URL(getResources().getString(R.string.trigger_list));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                //Output Stream
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());

                //Buffered Writer
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                writer.write(message);
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream;
                //input stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String temp;

                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException | JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // result is never null. An empty body fails in the JSONObject constructor and is
            // reported.
            if (result != null) {
                try {

                    MyFranciscanDataHelper sqlite_obj = new MyFranciscanDataHelper(getApplicationContext());

                    JSONObject trigger_response = new JSONObject(result);


                    if (trigger_response.has("list")) {
                        final JSONObject json_triggerarray = trigger_response.optJSONObject("list");
                        // list must be a JSON object whose values are arrays. An array, null or
                        // any other value writes nothing and keeps the old table.
                        if(trigger_response.optJSONObject("list") != null) {

                            if (!trigger_response.isNull("list")) {
                                sqlite_obj.open();

                                // Old rows are deleted before any insert, so a JSONException
                                // partway through leaves only the rows inserted up to that point.
                                sqlite_obj.deleteAll("triggerlist");
                                // Each key groups triggers and maps to an array. Every element
                                // becomes one row, so rows from all keys end up in the same table.
                                Iterator listIterator = json_triggerarray.keys();
                                while (listIterator.hasNext()) {
                                    String currenttrigger = (String) listIterator.next();

                                    JSONArray jsonmap_triggerarray = json_triggerarray.getJSONArray(currenttrigger);

                                    for (int j = 0; j < jsonmap_triggerarray.length(); j++) {
                                        JSONObject json_trigger_data = jsonmap_triggerarray.getJSONObject(j);

                                        // Each named field must be present in the element, since
                                        // opt's result is converted with toString directly. The
                                        // twelfth argument is the literal "0" rather than a value
                                        // from the reply.
                                        sqlite_obj.insert_trigger(
                                                json_trigger_data.opt("placement_id").toString(),
                                                json_trigger_data.opt("location_id").toString(),
                                                json_trigger_data.opt("content_id").toString(),
                                                json_trigger_data.opt("start").toString(),
                                                json_trigger_data.opt("message").toString(),
                                                json_trigger_data.opt("target_section").toString(),
                                                json_trigger_data.opt("target_id").toString(),
                                                json_trigger_data.opt("target_image").toString(),
                                                json_trigger_data.opt("target_link").toString(),
                                                json_trigger_data.opt("end").toString(),
                                                json_trigger_data.opt("frequency").toString(), "0", json_trigger_data.opt("target_type").toString(), json_trigger_data.opt("message_description").toString(), json_trigger_data.opt("target_image_type").toString()
                                        );
                                    }
                                }
                                sqlite_obj.close();

                            }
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
