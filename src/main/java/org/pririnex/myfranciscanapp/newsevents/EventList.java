/*
 * Shows the events for one chosen hospital location in a list, with a spinner to change the
 * location. onCreate reads the locations from the local "locationlist" table, groups them under
 * region headers for the spinner, and starts an AsyncFetch. Each fetch POSTs a JSON body to the
 * events URL and parses the JSON array it gets back. It keeps only the events whose locations
 * include the saved location id, sorts them by the start of their first session, and gives them to
 * a new EventsAdapter. The chosen id is kept in UserSpinnerManager: the spinner listener writes it
 * before fetching, and every AsyncFetch step reads it back from there.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalSpinnerAdapter;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.EventSessionModel;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends AppCompatActivity {
    /**
     * Set in doInBackground from the events_url string resource on every fetch.
     */
    URL events_url = null;

    /**
     * Replaced in onCreate and in each AsyncFetch step by the id in the spinner store; an event is
     * listed only if its locations contain this exact string.
     */
    String hospital_pref = "all";

    Spinner spinner_hospital_location;
    HashMap<String, String> user_hospitaltoken;
    UserSpinnerManager spinner_session;
    HospitalSpinnerAdapter adapter;
    ArrayList<String> array_hos;
    /**
     * Backing list of the spinner adapter, holding region header rows and location rows together,
     * so a spinner position indexes it directly.
     */
    ArrayList<HospitalSpinnerModel> array_list_location;
    /**
     * Rebuilt from scratch in each onPostExecute and then handed to the adapter.
     */
    ArrayList<HomeListModel> temp_event_array_data;
    /**
     * Holds the locations of the entry most recently parsed; the filter at the end of each array
     * element reads it after the key loop, so it reflects that element's last key.
     */
    List<String> event_location_list;


    // Recycler view Events
    RecyclerView recyclerView_events;

    EventsAdapter adapter_newsevent_events;
    Toolbar toolbar_myfranciscanevent;
    /**
     * False until the first onItemSelected call, which only sets it; every later call saves the
     * choice and refetches.
     */
    boolean spinnerflag = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        System.gc();

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clearing FLAG_FULLSCREEN keeps the status bar visible on this screen.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Logs a screenView for this screen once per onCreate.
        Bundle analytics_params = new Bundle();
        analytics_params.putString("screenName", "events-list");
        mFirebaseAnalytics.logEvent("screenView", analytics_params);

        // toolbar
        toolbar_myfranciscanevent = (Toolbar) findViewById(R.id.toolbar_myfranciscan_event);
        setSupportActionBar(toolbar_myfranciscanevent);

        // The back icon raises android.R.id.home, which onOptionsItemSelected turns into
        // onBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Swipe refresh layout

        final SwipeRefreshLayout swp = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_event);
        // Pull to refresh only hides the indicator again; it starts no fetch.
        swp.setRefreshing(false);

        spinner_hospital_location = (Spinner) findViewById(R.id.spinner_hospital);
        array_list_location = new ArrayList<>();
        spinner_session = new UserSpinnerManager(getApplicationContext());
        user_hospitaltoken = spinner_session.getUserSpinnerLocation();
        hospital_pref = user_hospitaltoken.get("spinner_hospital");
        recyclerView_events = (RecyclerView) findViewById(R.id.tab_home_events_recycler_view);

        recyclerView_events.addItemDecoration(new SimpleDividerItemDecoration(
                getApplicationContext()));

        array_hos = new ArrayList<>();


        // The label and the arrow image both open the spinner's dropdown through performClick.
        TextView linearlayout_spinner = (TextView) findViewById(R.id.spinner_text_scf);
        linearlayout_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_hospital_location.performClick();
            }
        });
        ImageView image_spinner = (ImageView) findViewById(R.id.spinner_img_dropdown);
        image_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_hospital_location.performClick();
            }
        });
        // Collects the kept location rows before they are sorted and given region headers.
        ArrayList<HospitalSpinnerModel> spinner_hos = new ArrayList<>();
        MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getApplicationContext());

        swp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swp.setRefreshing(false);
            }
        });


        // Any exception while reading rows is reported to FirebaseCrash, and the spinner is built
        // from whatever rows were added before it.
        try {
            my_lc_data.open();
            Cursor cursor = my_lc_data.getAllLabels(
                    "locationlist");

            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        HospitalSpinnerModel hos_spinner_mdl = new HospitalSpinnerModel();
                        // Rows named "Unassigned" or with an empty name are left out; array_hos
                        // records the lid of each row that is kept.
                        if (!(cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned"))
                                && (cursor.getString(cursor.getColumnIndex("name"))) != null
                                && !((cursor.getString(cursor.getColumnIndex("name"))).equals(""))) {

                            array_hos.add(cursor.getString(cursor
                                    .getColumnIndex("lid")));
                            hos_spinner_mdl.setID(cursor.getString(cursor.getColumnIndex("lid")));
                            // removeWords deletes the phrase but keeps nearby spaces, so
                            // "Franciscan Health North" is shown as " North".
                            hos_spinner_mdl.setLocationName(removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                            hos_spinner_mdl.setSectionName(cursor.getString(cursor.getColumnIndex("region")));
                            spinner_hos.add(hos_spinner_mdl);

                        }

                    } while (cursor.moveToNext());
                }
                my_lc_data.close();
            }
            cursor.close();
        } catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            my_lc_data.close();
        } finally {
            my_lc_data.close();
        }

        // Sorts by region and inserts a header row before each region, so spinner positions count
        // the headers too.
        spinner_hos = sortAndAddSections(spinner_hos);
        array_list_location.addAll(spinner_hos);

        adapter = new HospitalSpinnerAdapter(getApplicationContext(), array_list_location);

        spinner_hospital_location.setAdapter(adapter);

        spinner_hospital_location
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {


                        // The first selection callback only arms the flag, so setting up the
                        // spinner does not save a location or start a second fetch.
                        if (spinnerflag == false) {
                            spinnerflag = true;
                        } else {
                            // Header rows sit in the same list, so position maps straight to the
                            // tapped model.
                            HospitalSpinnerModel evntlst_spn = array_list_location.get(position);


                            Bundle params_hos_spin = new Bundle();
                            // Logs the display name, with "Franciscan Health" already removed, as
                            // a hospitalFilter event.
                            params_hos_spin.putString("hospital", evntlst_spn.getLocationName());
                            params_hos_spin.putString("screenName", "Home");
                            mFirebaseAnalytics.logEvent("hospitalFilter", params_hos_spin);

                            // Saves the choice, then fetches again, because AsyncFetch reads it
                            // back from the spinner store.
                            spinner_session.createUserSpinnerLocation(evntlst_spn.getID());
                            new AsyncFetch().execute();

                            // Send Analytics data to fire base
                            Bundle analytics_params = new Bundle();
                            // Screen name takes the form "location-list-home:<lid>".
                            analytics_params.putString("screenName", "location-list-home" + ":" + evntlst_spn.getID());
                            mFirebaseAnalytics.logEvent("screenView", analytics_params);

                            spinnerflag = true;


                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // First load, using the location already saved in the spinner store.
        new AsyncFetch().execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home goes back; every other item is passed to the superclass, and its result is
        // returned.
        boolean result = true;
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sorts itemList in place by section name, then copies it into a new list with a header row
     * before the first item of each section. Collections.sort is stable, so locations in one
     * region keep their database order. For example, regions [South, North, North] become [North
     * header, North 1, North 2, South header, South 1].
     */
    private ArrayList<HospitalSpinnerModel> sortAndAddSections(
            ArrayList<HospitalSpinnerModel> itemList) {
        ArrayList<HospitalSpinnerModel> tempList = new ArrayList<>();
        //First we sort the array
        Collections.sort(itemList, new Comparator<HospitalSpinnerModel>() {
            @Override
            public int compare(HospitalSpinnerModel lhs,
                               HospitalSpinnerModel rhs) {
                return lhs.getSectionName().compareTo(rhs.getSectionName());
            }
        });

        //loops thru the list and adds a section header before each new section name
        String header = "";
        for (int i = 0; i < itemList.size(); i++) {
            // Equal section names sit next to each other after sorting, so one header is added per
            // distinct region.
            if (!header.equals(itemList.get(i).getSectionName())) {
                HospitalSpinnerModel sectionCell = new HospitalSpinnerModel(
                        itemList.get(i).getSectionName());
                sectionCell.setToSectionHeader();
                tempList.add(sectionCell);
                header = itemList.get(i).getSectionName();
            }
            tempList.add(itemList.get(i));

        }

        return tempList;
    }

    /**
     * Deletes every occurrence of remove from word and trims nothing.
     */
    public static String removeWords(String word, String remove) {
        return word.replace(remove, "");
    }

    /**
     * One instance per fetch, since an AsyncTask can run only once; the connection and response
     * fields therefore start fresh each time.
     */
    public class AsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {
        ProgressDialog pdLoading;
        // Events
        HttpURLConnection urlConnection_event;
        /**
         * Starts empty, and every line read is appended with no separator.
         */
        String response_event = "";
        String temp_event;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // this method will be running on UI thread
            pdLoading = new ProgressDialog(EventList.this);

            pdLoading.setMessage("Loading...");
            pdLoading.show();

            try {
                // Moves the spinner to the row whose id matches the saved location, skipping
                // header rows; a failure is reported and the fetch goes on.
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");

                for (int i = 0; i < adapter.getCount(); i++) {
                    HospitalSpinnerModel evntlst_spn = array_list_location.get(i);

                    if (evntlst_spn.isSectionHeader()) {

                    } else {
                        if (evntlst_spn.getID().equals(hospital_pref)) {
                            spinner_hospital_location.setSelection(i);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {

            // A malformed URL returns a wrapper with only newseventexception set, so onPostExecute
            // skips parsing and shows an empty list.
            try {
                // events
                events_url = new URL(getResources().getString(R.string.events_url));
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");
            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper w = new NewsEventsWrapper();
                w.newseventexception = e.toString();
                return w;
            }
            try {
                // events
                JSONObject json_event = new JSONObject();
                // The request body is {"limit":"1000"}, with the limit sent as a string.
                json_event.put("limit", "1000");

                String requestBody_event = json_event.toString();
                urlConnection_event = (HttpURLConnection) events_url.openConnection();
                urlConnection_event.setRequestProperty("Content-Type", "application/json");
                urlConnection_event.setRequestMethod("POST");
                // setDoOutput lets the POST carry a body, which must be written before the
                // response code is read.
                urlConnection_event.setDoOutput(true);
                urlConnection_event.setUseCaches(false);

                OutputStream outputStream_event = new BufferedOutputStream(urlConnection_event.getOutputStream());
                BufferedWriter writer_event = new BufferedWriter(new OutputStreamWriter(outputStream_event, "utf-8"));
                writer_event.write(requestBody_event);
                writer_event.flush();
                writer_event.close();
                outputStream_event.close();

            } catch (IOException e1) {
                FirebaseCrash.report(e1);
                NewsEventsWrapper w = new NewsEventsWrapper();
                w.newseventexception = e1.toString();
                return w;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                InputStream inputStream_events;
                // Codes below 400 are read from the input stream and others from the error stream,
                // so an error body comes back as eventsstr just like a success body.
                if (urlConnection_event.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream_events = urlConnection_event.getInputStream();
                } else {
                    inputStream_events = urlConnection_event.getErrorStream();
                }
                // getErrorStream can return null when the server sent no body; this turns that
                // case into the IOException path below.
                if (inputStream_events == null) throw new IOException("HTTP " + urlConnection_event.getResponseCode() + " with no body");
                BufferedReader bufferedReader_event = new BufferedReader(
                        new InputStreamReader(inputStream_events));

                // Lines are joined without line breaks, which is harmless for JSON.
                while ((temp_event = bufferedReader_event.readLine()) != null) {
                    response_event += temp_event;
                }
                bufferedReader_event.close();
                urlConnection_event.disconnect();

                // On success only eventsstr is set, and newseventexception stays null.
                NewsEventsWrapper w = new NewsEventsWrapper();
                w.eventsstr = response_event;
                return w;

            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper w = new NewsEventsWrapper();
                w.newseventexception = e.toString();
                return w;
            }

        }

        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            // this method will be running on UI thread
            temp_event_array_data = new ArrayList<>();

            try {

                 /*==================== Events ========================*/
                if (result.eventsstr != null) {
                    // This local map hides the field of the same name; only hospital_pref is
                    // updated for the filter.
                    HashMap<String, String> user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                    hospital_pref = user_hospitaltoken.get("spinner_hospital");

                    // The body must be a JSON array. Each element is an object whose values are
                    // event objects, so a non-object value throws JSONException and the catch
                    // leaves the adapter unchanged.
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);

                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {
                            JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            Iterator<String> iterator = json_eventdata.keys();
                            // One model per array element; if an element has several keys, each
                            // key's setters overwrite the last, so the final key's values win.
                            HomeListModel event_itm = new HomeListModel();

                            while (iterator.hasNext()) {
                                String key = iterator.next();

                                JSONObject issue = json_eventdata.getJSONObject(key);
                                // The adapter binds only rows carrying the "events" marker.
                                event_itm.setNewsEventTitle("events");
                                // optString gives "" for a missing field, but getJSONArray throws
                                // if "categories", "locations" or "sessions" is missing, which
                                // ends parsing of the whole response.
                                event_itm.setId(issue.optString("id"));
                                event_itm.setTitle(issue.optString("title"));
                                event_itm.setGuid(issue.optString("guid"));
                                event_itm.setEventLocationName(issue.optString("event_location_name"));
                                event_itm.setAddress(issue.optString("address"));
                                event_itm.setAddress2(issue.optString("address2"));
                                event_itm.setCity(issue.optString("city"));
                                event_itm.setState(issue.optString("state"));
                                event_itm.setZipCode(issue.optString("zip_code"));
                                event_itm.setTelephone(issue.optString("telephone"));
                                event_itm.setType(issue.optString("type"));
                                List<String> categories_list = new ArrayList<>();
                                JSONArray category_count = issue.getJSONArray("categories");

                                for (int b = 0; b < category_count.length(); b++) {
                                    categories_list.add(category_count.get(b).toString());
                                }
                                event_itm.setCategories(categories_list);
                                event_itm.setFeatured(issue.optString("featured"));
                                event_itm.setImage(issue.optString("image"));
                                event_itm.setBody(issue.optString("body"));
                                event_itm.setRegistrationUrl(issue.optString("registration_url"));
                                event_itm.setBrochureLink(issue.optString("brochure_link"));
                                event_itm.setUseDate(issue.optString("use_date"));
                                event_itm.setTimezone(issue.optString("timezone"));
                                List<String> keywords_list = new ArrayList<>();
                                // Keywords arrive as one string and are stored as a one-element
                                // list.
                                keywords_list.add(issue.optString("keywords"));
                                event_itm.setKeywords(keywords_list);


                                event_location_list = new ArrayList<>();

                                // Location ids are turned into strings to match the saved lid; for
                                // example, [12, 34] becomes ["12","34"], and this event is kept
                                // when the saved id is "34".
                                JSONArray json_locations = issue.getJSONArray(("locations"));
                                for (int k = 0; k < json_locations.length(); k++) {
                                    event_location_list.add(json_locations.get(k).toString());
                                }

                                event_itm.setLocations(event_location_list);

                                JSONArray jsonSessions = issue.getJSONArray("sessions");
                                ArrayList<EventSessionModel> eventSessions_list = new ArrayList<>();

                                if (jsonSessions.length() > 0) {
                                    // The compare date is the first session's starts_on, read as
                                    // UTC in yyyy-MM-dd HH:mm:ss form and stored as epoch
                                    // milliseconds in a string. "All Day" is first replaced, so
                                    // "yyyy-MM-dd All Day" is read as 01:00:00 that day. A parse
                                    // error is reported and the compare date is left unset.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        if ((jsonSessions.getJSONObject(0).optString("starts_on")).contains("All Day")) {
                                            event_itm.setComparedate(String.valueOf(sdf.parse(jsonSessions.getJSONObject(0).optString("starts_on").replace("All Day", "01:00:00")).getTime()));
                                        } else {
                                            event_itm.setComparedate(String.valueOf(sdf.parse(jsonSessions.getJSONObject(0).optString("starts_on")).getTime()));
                                        }
                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                } else {
                                    // for sessions not available compare date is set to current date
                                    try {
                                        // Formatting the current time and parsing it back drops
                                        // the milliseconds, so an event without sessions sorts at
                                        // the current second.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        String formattedDate = sdf.format(new Date());
                                        event_itm.setComparedate(String.valueOf(sdf.parse(formattedDate).getTime()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Every session is stored, with "All Day" replaced by 01:00:00 in
                                // both its start and its end, the same way as the compare date.
                                for (int j = 0; j < jsonSessions.length(); j++) {
                                    JSONObject json_Sessiondata = jsonSessions.getJSONObject(j);

                                    EventSessionModel eventSession = new EventSessionModel();
                                    if ((json_Sessiondata.optString("starts_on")).contains("All Day")) {
                                        eventSession.setStartsOn(json_Sessiondata.optString("starts_on").replace("All Day", "01:00:00"));
                                    } else {
                                        eventSession.setStartsOn(json_Sessiondata.optString("starts_on"));
                                    }
                                    if ((json_Sessiondata.optString("ends_on")).contains("All Day")) {
                                        eventSession.setEndsOn(json_Sessiondata.optString("ends_on").replace("All Day", "01:00:00"));
                                    } else {
                                        eventSession.setEndsOn(json_Sessiondata.optString("ends_on"));
                                    }
                                    eventSessions_list.add(eventSession);
                                }

                                event_itm.setSessions(eventSessions_list);
                            }
                            // Only events listing the saved location id are shown.
                            if (event_location_list.contains(hospital_pref)) {
                                temp_event_array_data.add(event_itm);
                            }

                        }
                    }


                }

                // A one-column grid lays the events out as a single vertical list.
                GridLayoutManager layoutManager = new GridLayoutManager(
                        getApplicationContext(), 1);
                recyclerView_events.setLayoutManager(layoutManager);

                //Sort the events by compare date

                Collections.sort(temp_event_array_data, new Comparator<HomeListModel>() {
                    @Override
                    public int compare(HomeListModel lhs,
                                       HomeListModel rhs) {
                        // Compare dates are compared as text; epoch-millisecond strings with the
                        // same number of digits, as current times have, sort in time order,
                        // earliest first.
                        return lhs.getComparedate().compareTo(
                                rhs.getComparedate());
                    }
                });


                // A new adapter is made per fetch; it keeps a reference to temp_event_array_data
                // rather than a copy.
                adapter_newsevent_events = new EventsAdapter(
                        getApplicationContext(),
                        temp_event_array_data);
                recyclerView_events.setAdapter(adapter_newsevent_events);

                recyclerView_events.setVisibility(View.VISIBLE);
                recyclerView_events.setNestedScrollingEnabled(false);
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            // Runs after both success and a JSONException, so the dialog opened in onPreExecute is
            // closed.
            pdLoading.dismiss();
        }

    }
}
