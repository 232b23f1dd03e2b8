/*
 * Signup step that loads the location list and lets the user pick locations and a primary one.
 * onCreate starts AsyncFetch, which shows a dialog and GETs the list off the main thread. On the
 * main thread it filters and sorts the entries, adds region header rows with addSections and
 * installs a HospitalAffiliationsArrayAdapter. The Next button reads the selections that this
 * adapter keeps (hospitalid and primarylocation), so it can only move on once the fetch has
 * succeeded.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalAffiliationsArrayAdapter;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;

/**
 * Signup step for location affiliations: lists hospitals and corporate facilities under region
 * headers, and once at least one location and a primary are picked, stores them and moves on to
 * service lines.
 */
public class MyFranciscanHospitalAffiliationsActivity extends AppCompatActivity {

    private ListView listView;
    private HospitalAffiliationsArrayAdapter hospitalaffiliation_arrayadapter;
    /**
     * Kept so onDestroy can cancel the task and dismiss its dialog; it is set in onCreate, before
     * any destroy can happen.
     */
    private AsyncFetch fetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_affiliations);

        Bundle params = new Bundle();
        params.putString("screenName", "signup-location-affiliations");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_hospitalaffiliations = (Toolbar) findViewById(R.id.toolbar_hospital_affiliations);
        setSupportActionBar(toolbar_hospitalaffiliations);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        listView = (ListView) findViewById(R.id.lv_hospital_affiliations_list);

        fetch = new AsyncFetch();
        fetch.execute();

        Button btn_next_service_lines = (Button) findViewById(R.id.btn_next_ha_service_lines);
        btn_next_service_lines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until a fetch succeeds, so a tap while loading or after a
                // failed load asks for a location, just as an empty selection does.
                if (hospitalaffiliation_arrayadapter == null || hospitalaffiliation_arrayadapter.hospitalid.size() == 0) {
                    Toast.makeText(v.getContext(), "Please select a Location", Toast.LENGTH_LONG).show();
                } else if (hospitalaffiliation_arrayadapter.primarylocation.equals("null")) {
                    Toast.makeText(v.getContext(), "Please select a Primary Location", Toast.LENGTH_LONG).show();
                } else {
                    // Stored as the list's toString() form, e.g. "[12, 40]", which the register
                    // request sends as a JSON array.
                    new UserSessionManager(getApplicationContext()).createTempUserHospital(
                            hospitalaffiliation_arrayadapter.hospitalid.toString(), hospitalaffiliation_arrayadapter.primarylocation);
                    // This screen is not finished, so back from service lines returns to it.
                    startActivity(new Intent(getApplicationContext(), MyFranciscanServiceLineActivity.class));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running ends with the screen: its dialog closes, and its result is not
        // shown on the destroyed screen.
        fetch.cancel(true);
        fetch.pdLoading.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as the back key, leaving this signup step for the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Puts a header row before each region; the list must already be sorted by region.
    private ArrayList<HospitalAffiliationsModel> addSections(ArrayList<HospitalAffiliationsModel> itemList) {
        // Example: regions North, North, South give [North header, item, item, South header,
        // item]. The header text starts as "", so a first item whose region is "" gets no header.
        // Any later change of region, even back to one already seen, adds a new header, which is
        // why the sorting must come first.
        ArrayList<HospitalAffiliationsModel> tempList = new ArrayList<>();
        String header = "";
        for (HospitalAffiliationsModel item : itemList) {
            if (!header.equals(item.getRegion())) {
                HospitalAffiliationsModel sectionHeader = new HospitalAffiliationsModel(item.getRegion());
                sectionHeader.setToSectionHeader();
                tempList.add(sectionHeader);
                header = item.getRegion();
            }
            tempList.add(item);
        }
        return tempList;
    }

    private class AsyncFetch extends AsyncTask<String, Void, String> {

        /**
         * Created with the task on the main thread in onCreate, which also lets onDestroy dismiss
         * it directly.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanHospitalAffiliationsActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Null, not "", marks a failed fetch: a non-200 status or an IOException leaves it
            // null, and onPostExecute then returns early with no adapter set.
            String server_response = null;
            try {
                URL hospitallist_url = new URL(getResources().getString(R.string.location_list));
                // A plain GET; no session key or body is sent for the location list.
                HttpURLConnection hospital_connection_url = (HttpURLConnection) hospitallist_url.openConnection();
                if (hospital_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    server_response = MyFranciscanUtil.readStream(hospital_connection_url.getInputStream());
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
            if (result == null) {
                return;
            }
            try {
                // getJSONArray throws if "list" is missing; the catch below reports it, and no
                // adapter is set.
                JSONArray json_hospitalarray = new JSONObject(result).getJSONArray("list");
                ArrayList<HospitalAffiliationsModel> hospitalist = new ArrayList<>();
                for (int i = 0; i < json_hospitalarray.length(); i++) {
                    JSONObject json_eventdata = json_hospitalarray.getJSONObject(i);
                    String type = json_eventdata.optString("type");
                    String name = json_eventdata.optString("name");
                    // Only entries of type "hospital" or "corporate facilities" that have a name
                    // pass; entries named "Unassigned" are dropped too.
                    if (name.isEmpty() || name.equals("Unassigned")
                            || !(type.equals("hospital") || type.equals("corporate facilities"))) {
                        continue;
                    }
                    HospitalAffiliationsModel hospital = new HospitalAffiliationsModel();
                    // opt returns the raw value, so the id is accepted whether the server sends it
                    // as a number or as numeric text.
                    hospital.setId(Integer.parseInt(json_eventdata.opt("id").toString()));
                    hospital.setName(name);
                    hospital.setAddress1(json_eventdata.optString("address1"));
                    hospital.setCity(json_eventdata.optString("city"));
                    hospital.setState(json_eventdata.optString("state"));
                    hospital.setZip(json_eventdata.optString("zip"));
                    hospital.setImage(json_eventdata.optString("image"));
                    // Corporate facilities are grouped under their type, as the profile editor does.
                    hospital.setRegion(type.equals("hospital") ? json_eventdata.optString("region") : type);
                    hospitalist.add(hospital);
                }
                // Sorted by name, then (stable) by region: grouped by region, alphabetical inside.
                Collections.sort(hospitalist, new Comparator<HospitalAffiliationsModel>() {
                    @Override
                    public int compare(HospitalAffiliationsModel result1, HospitalAffiliationsModel result2) {
                        return result1.getName().compareTo(result2.getName());
                    }
                });
                // Example: (Bay, North), (Alton, South), (Cedar, North) sort by name to Alton,
                // Bay, Cedar; the stable region sort then gives Bay, Cedar (North), then Alton
                // (South).
                Collections.sort(hospitalist, new Comparator<HospitalAffiliationsModel>() {
                    @Override
                    public int compare(HospitalAffiliationsModel result1, HospitalAffiliationsModel result2) {
                        // compareTo is case-sensitive, so capital letters sort before lowercase;
                        // with capitalised region names, the "corporate facilities" group comes
                        // after all of them.
                        return result1.getRegion().compareTo(result2.getRegion());
                    }
                });
                // addSections runs on the sorted list, so each region gets one header row, and the
                // adapter receives headers and locations mixed in one list.
                hospitalaffiliation_arrayadapter = new HospitalAffiliationsArrayAdapter(getApplicationContext(), R.layout.hospitalaffiliations_list_item_name, addSections(hospitalist));
                listView.setScrollingCacheEnabled(false);
                listView.setAdapter(hospitalaffiliation_arrayadapter);
            } catch (JSONException e) {
                // A malformed response is reported, and the screen stays with no adapter, so Next
                // keeps asking for a location.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
