/*
 * Drives the home feed tab. It fills a hospital spinner from the local "locationlist" table, then
 * downloads videos, challenges, events and news. It filters them by the chosen hospital and the
 * user's own locations and shows them in three RecyclerViews: up to three upcoming events, a
 * five-item lead grid and a second grid with the rest. Choosing a spinner entry saves the hospital
 * id and starts AsyncFetch, which rebuilds every list from scratch. A swipe starts PullRefresh,
 * which asks only for challenges after a saved cursor date and merges them into the lists
 * AsyncFetch built, so a full fetch has to finish first. After a full fetch draws the feed,
 * redirect_to_notification routes any stored notification payload to the screen or tab it names.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalSpinnerAdapter;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanExternalActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanFaqsActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.EventSessionModel;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.searchgroup.SearchFilterContentFragment;
import org.pririnex.myfranciscanapp.tabs.MyFranciscanActivityStreamFragment;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all feed state in fields, so the spinner listener, both AsyncTasks, the scroll listener
 * and the menu handlers share the same lists, cursor and adapters. List and view work happens in
 * onPostExecute on the main thread. doInBackground writes only the URL and connection fields,
 * requestBody, updated_after and the hospital fields.
 */
public class  NewsEventsFragment  extends Fragment {

    /**
     * Empty public constructor, which the framework needs to recreate a Fragment; all setup
     * happens in onCreateView and onActivityCreated.
     */
    public NewsEventsFragment() {}

    /**
     * Endpoint URLs built from string resources at the start of each doInBackground; PullRefresh
     * uses only challenge_url.
     */
    URL events_url = null, news_url = null, video_url = null, challenge_url = null;
    /**
     * Video request connection, opened in AsyncFetch.doInBackground and only answered when
     * getResponseCode is called in its second try block.
     */
    HttpURLConnection video_connection_url;
    /**
     * recycler_newsevent shows the first five filtered items, recycler_newsevent_2 the items after
     * them, and recyclerView_events up to three upcoming events; all start hidden and are shown
     * after a fetch.
     */
    RecyclerView recycler_newsevent,recycler_newsevent_2, recyclerView_events;

    Spinner spinner_hospital_location;
    ArrayList<HospitalSpinnerModel> array_list_location;
    NewsEventsAdapter adapter_newsevent;
    NewsEventsAdapter2 adapter_newsevent2;
    EventsAdapter adapter_newsevent_events;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Static, so one panel reference is shared by every instance of this fragment; its visibility
     * also decides which positions of the second grid span both columns.
     */
    public static LinearLayout ll_upcomingevents;
    TextView txt_view_all;
    /**
     * Map returned by UserSpinnerManager; only its "spinner_hospital" entry, the saved hospital id
     * or "all", is read.
     */
    HashMap<String, String> user_hospitaltoken;
    /**
     * Hospital id used for filtering, reread from UserSpinnerManager in the task steps, so a
     * selection saved while a task runs is picked up by that task's later steps.
     */
    String hospital_pref = "all";
    /**
     * flag_load lets the one-time wiring in onActivityCreated run once per instance; spinnerflag
     * tells the first onItemSelected call apart from later ones.
     */
    boolean flag_load = true, spinnerflag = false;

    TextView textView_toolbar;
    ImageView imageView_toolbar;
    Toolbar toolbar_myfranciscanhome;

    UserSessionManager usersession_uuidptoken;
    UserSpinnerManager spinner_session;
    /**
     * requestBody holds the last challenge request JSON. updated_after is the UTC time of the last
     * full fetch, sent there as "before" and by PullRefresh as "updated_after".
     */
    String requestBody, updated_after;
    private View rootView;
    /**
     * The user's own location ids, parsed from the session's "location_list"; used by the news
     * rule for "all" and by the challenge overlap rule.
     */
    ArrayList<String> array_hos;

    private boolean loading = true;
    /**
     * When true, the next post-processing step stores the oldest shown challenge's date in
     * str_brfore_date.
     */
    private boolean bln_befor_date = true;
    /**
     * Scroll metrics are written by the scroll listener. page_no and scroll_no are reset to 2 by
     * each full fetch, and page_no rises by one each time a pull returns a non-empty list.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, page_no=2, scroll_no=2;

    /**
     * Every parsed event, news item, video and active challenge, without the hospital filter; the
     * search menu hands this list to the search fragment.
     */
    ArrayList<HomeListModel> news_event_data;
    /**
     * Events whose locations contain the selected hospital id; source of the upcoming events list.
     */
    ArrayList<HomeListModel> temp_event_array_data;
    /**
     * Challenges that pass the location rule; sorted newest first to find the pull cursor.
     */
    ArrayList<HomeListModel> temp_challenge_array_data;
    /**
     * Filtered feed for the two grids: the first five items go to the lead grid and the rest to
     * the second grid.
     */
    ArrayList<HomeListModel> temp_array_data;

    /**
     * Scratch lists reassigned for each parsed item; the filter after each parse reads whichever
     * list the last parsed entry left here.
     */
    List<String> event_location_list;
    List<String> news_location_list;
    List<String> challenge_location_list;
    List<String> related_news_event;

    /**
     * Lead grid layout manager, replaced on every fetch or pull and read by the scroll listener.
     */
    GridLayoutManager  layoutManager;
    HospitalSpinnerAdapter adapter;
    Parcelable state;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * str_brfore_date is the date text of the oldest challenge in the filtered list and is sent by
     * PullRefresh as "after".
     */
    String str_brfore_date, str_after_date;

    /**
     * Inflates the layout only on the first call and returns the same rootView afterwards, so
     * views and listeners wired once in onActivityCreated stay in place when the fragment is shown
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tab_home_newsevents, container, false);
        }

        // A reused view may still be attached to the container from the last time; a View can have
        // only one parent, so it is removed before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Sets up the toolbar and the user's location list on every call. Only on the first call per
     * instance does it find the feed views, fill the hospital spinner and attach the listeners
     * that start AsyncFetch and PullRefresh. The feed views are found through getActivity(), so
     * they must already be in the activity's view hierarchy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a hint; the runtime decides whether to collect.
        System.gc();
        usersession_uuidptoken = new UserSessionManager(getContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // Makes the activity's toolbar the support action bar and shows the menu icon as the home
        // button, which onOptionsItemSelected handles as android.R.id.home.
        toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false); // This will eliminate the application name from header

        // The home tab shows the header image and hides the text title.
        imageView_toolbar = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        imageView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.GONE);
        spinner_session = new UserSpinnerManager(getContext());

        array_hos = new ArrayList<>();
        // The session stores the list as bracketed text. For example "[12,15,20]" becomes
        // "12,15,20" and then the items "12", "15" and "20". A space after a comma stays part of
        // the next item, and items are later compared with location ids by equals.
        String str_location_string = usersession_uuidptoken.getUserDetails().get("location_list");
        String str_new_location_string = str_location_string.replaceAll("\\[|\\]", "");
        List<String> itemList = Arrays.asList(str_new_location_string.split(","));
        // Arrays.asList gives a fixed-size list backed by the array, so the items are copied into
        // array_hos.
        for (int listcount = 0; listcount < itemList.size() ; listcount++) { array_hos.add(itemList.get(listcount)); }

        // flag_load is set to false at the end of this block, so the listeners are not attached
        // twice when the retained rootView comes back.
        if (flag_load) {
            Bundle analytics_params = new Bundle();
            analytics_params.putString("screenName","home");
            // Logs a "screenView" event named "home" to Firebase Analytics once per instance.
            mFirebaseAnalytics.logEvent("screenView", analytics_params);

            spinner_hospital_location = (Spinner) getActivity().findViewById(R.id.spinner_hospital);
            array_list_location = new ArrayList<>();
            user_hospitaltoken = spinner_session.getUserSpinnerLocation();
            // Saved hospital selection, or "all".
            hospital_pref = user_hospitaltoken.get("spinner_hospital");

            recycler_newsevent = (RecyclerView) getActivity().findViewById(R.id.tab_home_newsevents_recycler_view);
            // All three lists stay hidden until a fetch gives them adapters and makes them
            // visible.
            recycler_newsevent.setVisibility(View.GONE);
            recycler_newsevent.setNestedScrollingEnabled(false);
            recycler_newsevent_2 = (RecyclerView) getActivity().findViewById(R.id.tab_home_newsevents_recycler_view_2);
            recycler_newsevent_2.setVisibility(View.GONE);
            recycler_newsevent_2.setNestedScrollingEnabled(false);

            recyclerView_events = (RecyclerView) getActivity().findViewById(R.id.tab_home_events_recycler_view);
            // Added only here, because each addItemDecoration call adds one more decoration to the
            // reused list.
            recyclerView_events.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
            recyclerView_events.setVisibility(View.GONE);
            recyclerView_events.setNestedScrollingEnabled(false);

            ll_upcomingevents = (LinearLayout)getActivity().findViewById(R.id.ll_upcoming_event);
            // Hidden until a fetch finds events for the selected hospital.
            ll_upcomingevents.setVisibility(View.GONE);
            txt_view_all = (TextView) getActivity().findViewById(R.id.text_view_all);
            // "View all" opens EventList with no extras.
            txt_view_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent int_events = new Intent(getContext(), EventList.class);
                    startActivity(int_events);
                }
            });

            // Builds the spinner items from the local "locationlist" table. Rows named
            // "Unassigned" or with an empty name are skipped, "Franciscan Health" is removed from
            // each name through MyFranciscanUtil, and the region becomes the section used for
            // grouping.
            ArrayList<HospitalSpinnerModel> spinner_hos = new ArrayList<>();
            MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());
            try {
                my_lc_data.open();
                Cursor cursor = my_lc_data.getAllLabels("locationlist");
                // An empty table leaves spinner_hos empty, so the spinner gets no items.
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            HospitalSpinnerModel hos_spinner_mdl = new HospitalSpinnerModel();
                            if (!cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") &&
                                cursor.getString(cursor.getColumnIndex("name")) != null &&
                                    !cursor.getString(cursor.getColumnIndex("name")).equals("")) {
                                hos_spinner_mdl.setID(cursor.getString(cursor.getColumnIndex("lid")));
                                hos_spinner_mdl.setLocationName(
                                        MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")),
                                        "Franciscan Health"));
                                hos_spinner_mdl.setSectionName(cursor.getString(cursor.getColumnIndex("region")));
                                spinner_hos.add(hos_spinner_mdl);
                            }
                        } while (cursor.moveToNext());
                    }
                    my_lc_data.close();
                }
                cursor.close();

            } catch (Exception e ) {
                // Any exception while reading is reported to FirebaseCrash. The helper is closed
                // here and again in the finally block.
                FirebaseCrash.report(e);
                e.printStackTrace();
                my_lc_data.close();
            }
            finally {
                my_lc_data.close();
            }
            // sortAndAddSections inserts header rows, so spinner positions index
            // array_list_location including those headers. onItemSelected and
            // AsyncFetch.onPreExecute both map a position to a hospital this way.
            spinner_hos = sortAndAddSections(spinner_hos);
            array_list_location.addAll(spinner_hos);
            adapter = new HospitalSpinnerAdapter(getContext(), array_list_location);
            spinner_hospital_location.setAdapter(adapter);

            // The label and the dropdown arrow both open the spinner list.
            TextView linearlayout_spinner = (TextView) getActivity().findViewById(R.id.spinner_text_scf);
            linearlayout_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { spinner_hospital_location.performClick(); }
            });

            ImageView image_spinner = (ImageView)getActivity().findViewById(R.id.spinner_img_dropdown);
            image_spinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { spinner_hospital_location.performClick(); }
            });

            // Every selection, the first included, starts AsyncFetch, which rebuilds the feed for
            // the saved hospital.
            spinner_hospital_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback comes from the spinner's initial selection when it is
                    // laid out, not from the user. It only sets the flag and keeps the saved
                    // hospital; later callbacks save the chosen id and log analytics.
                    if (!spinnerflag) {
                        spinnerflag=true;
                    } else {
                        // The position maps directly into array_list_location, header rows
                        // included.
                        HospitalSpinnerModel ctloc_count = array_list_location.get(position);
                        Bundle params_hos_spin = new Bundle();
                        params_hos_spin.putString("hospital", ctloc_count.getLocationName());
                        params_hos_spin.putString("screenName", "Home");
                        mFirebaseAnalytics.logEvent("hospitalFilter", params_hos_spin);
                        // Saves the chosen id; AsyncFetch reads it back through
                        // getUserSpinnerLocation rather than taking it as a parameter.
                        spinner_session.createUserSpinnerLocation(ctloc_count.getID());

                        Bundle analytics_params = new Bundle();
                        analytics_params.putString("screenName","location-list-home:"+ctloc_count.getID());
                        mFirebaseAnalytics.logEvent("screenView", analytics_params);
                        spinnerflag=true;
                    }
                    // Also runs for the first callback, which makes this the trigger for the
                    // initial feed load.
                    new AsyncFetch().execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });

            mSwipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshLayout);
            // Pull-to-refresh runs PullRefresh; its onPostExecute clears the refreshing indicator.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() { new PullRefresh().execute(); }
            });

            // On each downward scroll it records the child count, item count and first visible
            // position of the lead grid from layoutManager, which a fetch sets before the grid has
            // items to scroll.
            recycler_newsevent.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    if (dy > 0 ){
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                        if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount ) {
                            loading = true;
                        }
                    }
                }
            });

            // Marks the one-time setup done for this instance.
            flag_load = false;
        }
    }

    /**
     * Pull-to-refresh task. It asks the content list service for up to 100 active challenges dated
     * after str_brfore_date, merges them into the lists the last AsyncFetch built, then redraws
     * all three RecyclerViews. It reads temp_array_data and the other lists without creating them,
     * so it depends on a completed AsyncFetch.
     */
    public class PullRefresh extends AsyncTask<String, Void, NewsEventsWrapper> {
        ProgressDialog pdLoading;
        HttpURLConnection urlConnection;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Modal dialog shown for the whole request and dismissed at the end of onPostExecute.
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        /**
         * Failures come back as a wrapper whose newseventexception holds the error text and whose
         * challenges stays null. onPostExecute merges only when challenges is set, so a failed
         * pull just ends the refresh.
         */
        @Override
        protected NewsEventsWrapper doInBackground(String... params) {
            try {
                challenge_url = new URL(getResources().getString(R.string.get_content_list));
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");
            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }

            try {
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                JSONObject json = new JSONObject();
                // JSONObject.put with a null value removes the key. Before any challenge has set
                // str_brfore_date, or before a full fetch has set updated_after, the request goes
                // out without "after" or "updated_after".
                json.put("session_key", user_register.get("session_key"));
                json.put("after", str_brfore_date);
                json.put("page_size","100");
                json.put("type","c");
                json.put("active","1");
                json.put("order_direction","desc");
                json.put("updated_after", updated_after);
                requestBody = json.toString();

                // JSON POST; the body is written and the streams closed before getResponseCode
                // below reads the reply.
                urlConnection = (HttpURLConnection) challenge_url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                writer.write(requestBody);
                writer.flush();
                writer.close();
                outputStream.close();

            } catch (IOException e1) {
                FirebaseCrash.report(e1);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e1.toString();
                return ne_exc;
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            String temp, response = "";
            try {
                // Only HTTP 200 is read; any other status returns newseventexception
                // "unsuccessful" and no challenges.
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream;
                    if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                        inputStream = urlConnection.getInputStream();
                    } else { inputStream = urlConnection.getErrorStream(); }
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    // Lines are joined with no separator, which leaves JSON intact because line
                    // breaks in JSON are only whitespace.
                    while ((temp = bufferedReader.readLine()) != null) { response += temp; }

                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.challenges = response;

                    return w;
                } else {
                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.newseventexception = "unsuccessful";
                    return w;
                }
            } catch (IOException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }
        }

        /**
         * Runs on the main thread. Parses the pull reply and merges each matching active challenge
         * into the filtered feed, the challenge list and the search list. It then removes
         * duplicates and rebuilds the adapters and layouts the same way AsyncFetch does, so the
         * screen shows the merged lists.
         */
        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            try {
                // Rereads the hospital id so the merge filter uses the current saved choice.
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");
                if (result.challenges != null) {
                    // Allows the cursor update after the merge.
                    bln_befor_date = true;

                    // The reply must be a JSON object. Without a "list" array nothing is merged or
                    // redrawn, and the refresh indicator just stops.
                    JSONObject challengeresponse = new JSONObject(result.challenges);
                    if (challengeresponse.has("list")) {
                        JSONArray json_challengearray = challengeresponse.optJSONArray("list");
                        if (json_challengearray.length() > 0) {
                            for (int i = 0; i < json_challengearray.length(); i++) {
                                // Reset for each challenge, one flag per target list: bln_1 for
                                // temp_array_data, bln_2 for temp_challenge_array_data and bln_3
                                // for news_event_data.
                                boolean bln_1 = true, bln_2 =true, bln_3 = true;
                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);
                                // Only challenges whose "active" text is "1" are merged; others
                                // are skipped entirely.
                                if (json_challengedata.optString("active").equals("1")) {
                                    HomeListModel challenge_itm = new HomeListModel();

                                    challenge_itm.setNewsEventTitle("challenge");
                                    challenge_itm.setId(json_challengedata.optString("id"));
                                    challenge_itm.setTitle(json_challengedata.optString("title"));
                                    challenge_itm.setDate(json_challengedata.optString("date"));

                                    challenge_itm.setTargetImage(json_challengedata.optString("background_image"));
                                    challenge_itm.setDescription(json_challengedata.optString("description"));
                                    challenge_itm.setCategory(json_challengedata.optString("category"));

                                    challenge_itm.setStart(json_challengedata.optString("start"));
                                    challenge_itm.setEnd(json_challengedata.optString("end"));
                                    // start is read as UTC in yyyy-MM-dd HH:mm:ss and stored as
                                    // epoch milliseconds in text form; the sorts below order by
                                    // this text. A start that does not parse leaves comparedate
                                    // unset.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        Date d1 = sdf.parse( json_challengedata.optString("start") );
                                        challenge_itm.setComparedate(String.valueOf(d1.getTime()));

                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    // getJSONArray throws when "locations" is missing. That ends
                                    // the whole merge at the JSONException catch and skips the
                                    // redraw.
                                    JSONArray locations_array = json_challengedata.getJSONArray("locations");
                                    challenge_location_list = new ArrayList<>();
                                    for (int get_count = 0; get_count < locations_array.length(); get_count++) {
                                        challenge_location_list.add(locations_array.get(get_count).toString());
                                    }
                                    challenge_itm.setLocations(challenge_location_list);

                                    // This uses the same location rule as the full fetch. A
                                    // challenge whose id is already present replaces the old
                                    // entry. Otherwise it is appended once per list.
                                    if (challenge_location_list.contains(hospital_pref) &&
                                            !Collections.disjoint(array_hos, challenge_location_list)) {
                                        // For example, with temp_array_data empty the loop body
                                        // never runs, and the contains check after it appends the
                                        // challenge.
                                        for (int j = 0; j < temp_array_data.size(); j++) {
                                            if (temp_array_data.get(j).getNewsEventTitle().equals("challenge")) {
                                                if (temp_array_data.get(j).getId().equals(json_challengedata.optString("id")))
                                                {
                                                    temp_array_data.set(j, challenge_itm);
                                                    adapter_newsevent.notifyDataSetChanged();
                                                    adapter_newsevent2.notifyDataSetChanged();
                                                }
                                            } else {
                                                if (bln_1) {
                                                    temp_array_data.add(challenge_itm);
                                                    bln_1 = false;
                                                }
                                            }
                                        }
                                        if (!temp_array_data.contains(challenge_itm)) { temp_array_data.add(challenge_itm); }
                                        for (int j = 0; j < temp_challenge_array_data.size(); j++) {
                                            if (temp_challenge_array_data.get(j).getNewsEventTitle().equals("challenge")) {
                                                if (temp_challenge_array_data.get(j).getId().equals(json_challengedata.optString("id")))
                                                {
                                                    temp_challenge_array_data.set(j, challenge_itm);
                                                    adapter_newsevent.notifyDataSetChanged();
                                                    adapter_newsevent2.notifyDataSetChanged();
                                                }
                                            } else {
                                                if (bln_2) {
                                                    temp_challenge_array_data.add(challenge_itm);
                                                    bln_2 = false;
                                                }
                                            }
                                        }
                                        if (!temp_challenge_array_data.contains(challenge_itm)) { temp_challenge_array_data.add(challenge_itm); }
                                    }

                                    // The search list is updated for every active challenge,
                                    // whether or not it passes the location rule.
                                    for (int j = 0; j < news_event_data.size(); j++) {
                                        if (news_event_data.get(j).getNewsEventTitle().equals("challenge"))
                                        {
                                            if (news_event_data.get(j).getId().equals(json_challengedata.optString("id"))) {news_event_data.set(j, challenge_itm);}
                                        } else {
                                            if (bln_3) {
                                                news_event_data.add(challenge_itm);
                                                bln_3 = false;
                                            }
                                        }
                                    }
                                    if (!news_event_data.contains(challenge_itm)) { news_event_data.add(challenge_itm); }
                                }
                            }
                            // Counts pulls whose list was non-empty.
                            page_no++;
                        }
                        // Rebuilding through a HashSet drops entries that HomeListModel's equals
                        // and hashCode treat as the same, and loses the order, which the sorts
                        // below restore.
                        Set<HomeListModel> hs = new HashSet<>();
                        hs.addAll(temp_array_data);
                        temp_array_data.clear();
                        temp_array_data.addAll(hs);

                        Set<HomeListModel> hs_challenge = new HashSet<>();
                        hs_challenge.addAll(temp_challenge_array_data);
                        temp_challenge_array_data.clear();
                        temp_challenge_array_data.addAll(hs_challenge);

                        // The events list is rebuilt from temp_event_array_data, which a pull
                        // never changes.
                        GridLayoutManager layoutManager_events = new GridLayoutManager(getContext(), 1);
                        recyclerView_events.setLayoutManager(layoutManager_events);
                        // Upcoming events are sorted oldest first, as the full fetch sorts them.
                        Collections.sort(temp_event_array_data, new Comparator<HomeListModel>() {
                            @Override
                            public int compare(HomeListModel o1, HomeListModel o2) {
                                return o1.getComparedate().compareTo(o2.getComparedate());
                            }
                        });
                        // More than three events are cut to the first three. For example, five
                        // sorted events show positions 0, 1 and 2.
                        if (temp_event_array_data.size() > 3) {
                            ArrayList<HomeListModel> newList = new ArrayList<>(temp_event_array_data.subList(0, 3));
                            adapter_newsevent_events = new EventsAdapter(getContext(), newList);
                        } else {
                            adapter_newsevent_events = new EventsAdapter(getContext(), temp_event_array_data);
                        }
                        recyclerView_events.setAdapter(adapter_newsevent_events);
                        recyclerView_events.setVisibility(View.VISIBLE);

                        // Feed ordered newest first by comparing comparedate text in reverse.
                        Collections.sort(temp_array_data, new Comparator<HomeListModel>() {
                            public int compare(HomeListModel o1, HomeListModel o2) {
                                return o2.getComparedate().compareTo(o1.getComparedate());
                            }
                        });
                        // The cursor moves to the oldest challenge now shown, as the full fetch sets
                        // it, so the next pull asks for content after it.
                        Collections.sort(temp_challenge_array_data, new Comparator<HomeListModel>() {
                            public int compare(HomeListModel o1, HomeListModel o2) {
                                return o2.getComparedate().compareTo(o1.getComparedate());
                            }
                        });
                        if(bln_befor_date && temp_challenge_array_data.size() > 0) {
                            str_brfore_date = temp_challenge_array_data.get(temp_challenge_array_data.size() - 1).getDate();
                        }

                        // Fresh view pools stop the lists reusing item views built by the previous
                        // adapters.
                        recycler_newsevent.setRecycledViewPool(new RecyclerView.RecycledViewPool());
                        recycler_newsevent_2.setRecycledViewPool(new RecyclerView.RecycledViewPool());
                        // The first lead item spans both columns and every other item one column,
                        // so five items fill rows of 1, 2 and 2.
                        layoutManager = new GridLayoutManager(getContext(), 2);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return position == 0 ? 2 : 1;

                            }
                        });
                        recycler_newsevent.setLayoutManager(layoutManager);
                        // The lead grid gets at most the first five feed items.
                        if (temp_array_data.size() > 5) {
                            ArrayList<HomeListModel> newList = new ArrayList<>(temp_array_data.subList(0, 5));
                            adapter_newsevent = new NewsEventsAdapter(getContext(), newList);

                        } else {
                            adapter_newsevent = new NewsEventsAdapter(getContext(), temp_array_data);

                        }
                        recycler_newsevent.setAdapter(adapter_newsevent);
                        recycler_newsevent.setVisibility(View.VISIBLE);


                        GridLayoutManager layoutManager_2 = new GridLayoutManager(getContext(), 2);
                        layoutManager_2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // With the events panel shown, positions 4, 9, 14 and so on span
                                // both columns; with it hidden, positions 0, 5, 10 and so on do.
                                // The panel's visibility is read each time a span is asked for.
                                if (ll_upcomingevents.getVisibility()==View.VISIBLE) {
                                    return (position + 1) % 5 == 0 ? 2 : 1;
                                } else {
                                    return position % 5 == 0 ? 2 : 1;
                                }
                            }
                        });
                        recycler_newsevent_2.setLayoutManager(layoutManager_2);
                        // Items from index 5 on go to the second grid. With five or fewer items no
                        // new adapter is made here, so adapter_newsevent2 from the previous fetch
                        // or pull is set again.
                        if (temp_array_data.size() >= 250) {
                            ArrayList<HomeListModel> newList = new ArrayList<>(temp_array_data.subList(5, 249));
                            adapter_newsevent2 = new NewsEventsAdapter2(getContext(), newList);
                        } else if (temp_array_data.size() > 5) {
                            ArrayList<HomeListModel> newList = new ArrayList<>(temp_array_data.subList(5, temp_array_data.size()));
                            adapter_newsevent2 = new NewsEventsAdapter2(getContext(), newList);
                        }
                        recycler_newsevent_2.setAdapter(adapter_newsevent2);
                        recycler_newsevent_2.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            // The swipe spinner stops whatever the pull brought, a failure included.
            mSwipeRefreshLayout.setRefreshing(false);

            try {
                // An exception from dismissing the dialog is only printed.
                pdLoading.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on a pending notification stored under "click_action" and routes by target_type and
     * target_section. Each route clears the stored value so it runs only once.
     */
    public void redirect_to_notification() {
        // Reads the pending payload and logs it to analytics as a beacon or push notification.
        // Then it opens the screen or tab its target fields name. A field read with get() that is
        // missing throws JSONException; the catch at the end then leaves click_action stored.
        try
        {
            // Stored JSON payload; null means no notification is waiting, and the method does
            // nothing.
            String str_gcm_click_action = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).getString("click_action", null);

            if (str_gcm_click_action != null) {

                JSONObject challengeresponse = new JSONObject(str_gcm_click_action);
                // A "notify_type" key marks a beacon notification; otherwise the payload is logged
                // as a push. Both branches clear "gtm_notify_title" and differ only in the
                // analytics label and the printed line.
                if (challengeresponse.has("notify_type")) {
                    Bundle params = new Bundle();
                    params.putString("notification", "Beacon - "+challengeresponse.optString("message"));
                    mFirebaseAnalytics.logEvent("notification", params);
                    System.out.println("===BEACON NOTIFICATION===");

                    SharedPreferences pref_note = getActivity().getSharedPreferences("gtm_notify_title", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref_note.edit();
                    editor.putString("gtm_notify_title", null);
                    editor.apply();
                } else {
                    Bundle params = new Bundle();
                    params.putString("notification", "Push - "+challengeresponse.optString("message"));
                    mFirebaseAnalytics.logEvent("notification", params);
                    System.out.println("===PUSH NOTIFICATION===");

                    SharedPreferences pref_note = getActivity().getSharedPreferences("gtm_notify_title", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref_note.edit();
                    editor.putString("gtm_notify_title", null);
                    editor.apply();

                }

                // optString returns an empty string for a missing key, so a payload with neither
                // target field opens messages and alerts with request code 2.
                if (challengeresponse.optString("target_section").isEmpty() && challengeresponse.optString("target_type").isEmpty()) {
                    // no target given

                    Intent int_messages = new Intent(getContext(), MyFranciscanMsgAlertActivity.class);
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    getActivity().startActivityForResult(int_messages, 2);


                } else  if(challengeresponse.get("target_type").toString().equals("internal") ) {
                // Internal targets. Each known target_section clears click_action and then opens
                // an activity or switches a tab of the home activity. An unknown section does
                // nothing and leaves click_action stored, so it is tried again after the next full
                // fetch.
                SharedPreferences.Editor editor;
                // Switches the home activity's tab host to index 3. The cast needs the host to be
                // MyFranciscanHomeActivity. A ClassCastException is not a JSONException, so only
                // the caller's catch in AsyncFetch takes it.
                if(challengeresponse.get("target_section").toString().equals("more")) {
                    editor = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor.putString("click_action", null);
                    editor.apply();

                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(3);
                } else if(challengeresponse.get("target_section").toString().equals("profile")) {
                    // "profile" and "profile-detail" both open the user screen for target_id.
                    Intent int_user = new Intent(getContext(), MyFranciscanUserActivity.class);
                    int_user.putExtra("franciscan_user_id", challengeresponse.get("target_id").toString());
                    editor = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor.putString("click_action", null);
                    editor.apply();
                    startActivity(int_user);
                }else if(challengeresponse.get("target_section").toString().equals("profile-detail")) {
                    Intent int_user = new Intent(getContext(), MyFranciscanUserActivity.class);
                    int_user.putExtra("franciscan_user_id", challengeresponse.get("target_id").toString());
                    editor = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor.putString("click_action", null);
                    editor.apply();
                    startActivity(int_user);
                } else if(challengeresponse.get("target_section").toString().equals("settings")) {
                    Intent int_settings = new Intent(getContext(), MyFranciscanSettingsActivity.class);
                    editor = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor.putString("click_action", null);
                    editor.apply();
                    startActivity(int_settings);
                } else if (challengeresponse.get("target_section").toString().equals("challenges")) {
                    // The three challenge sections store the challenge tab to show under
                    // "notification_target_tab" and then switch to tab 1. The values are "0" for
                    // challenges, "1" for the leaderboard and "2" for the rules.
                    editor = getActivity().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                    editor.putString("notification_target_tab", "0");
                    editor.apply();
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(1);
                }else if (challengeresponse.get("target_section").toString().equals("challenges-leaderboard")) {
                    editor = getActivity().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                    editor.putString("notification_target_tab", "1");
                    editor.apply();
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(1);
                }else if (challengeresponse.get("target_section").toString().equals("challenges-rules")) {
                    editor = getActivity().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                    editor.putString("notification_target_tab", "2");
                    editor.apply();
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(1);
                }else if(challengeresponse.get("target_section").toString().equals("challenge-detail") || challengeresponse.get("target_section").toString().equals("activity-detail")){

                    // challenge-detail and activity-detail both open ChallengeDetailActivity with
                    // target_id as "challenge_content", started for result through the activity
                    // with request code 3.
                    Intent int_challengedetail = new Intent(getContext(), ChallengeDetailActivity.class);
                    int_challengedetail.putExtra("challenge_content", challengeresponse.get("target_id").toString());
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    getActivity().startActivityForResult(int_challengedetail,3);
                } else if(challengeresponse.get("target_section").toString().equals("event-detail")){

                    // event-detail and news-detail both open NewsEventsDescription with target_id;
                    // only "newsevent_type" differs, "events" here and "news" below.
                    Intent int_newsevent = new Intent(getContext(), NewsEventsDescription.class);
                    int_newsevent.putExtra("newsevent_id", challengeresponse.get("target_id").toString());
                    int_newsevent.putExtra("newsevent_type", "events");

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    startActivity(int_newsevent);

                } else if(challengeresponse.get("target_section").toString().equals("news-detail")){
                    Intent int_newsevent = new Intent(getContext(), NewsEventsDescription.class);
                    int_newsevent.putExtra("newsevent_id", challengeresponse.get("target_id").toString());
                    int_newsevent.putExtra("newsevent_type", "news");

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    startActivity(int_newsevent);

                }else if(challengeresponse.get("target_section").toString().equals("franciscan-about")){
                    // The franciscan-* sections store a sub-tab name under "franciscan_tab" in
                    // TEMP_MYVIDEO and switch the tab host to index 2. The names are "about",
                    // "videos", "rules" and "upload".
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                    editor = shrd_pref.edit();
                    editor.putString("franciscan_tab", "about");
                    editor.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(2);
                }else if(challengeresponse.get("target_section").toString().equals("franciscan-videos")){

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                    editor = shrd_pref.edit();
                    editor.putString("franciscan_tab", "videos");
                    editor.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(2);
                }else if(challengeresponse.get("target_section").toString().equals("franciscan-rules")){

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                    editor = shrd_pref.edit();
                    editor.putString("franciscan_tab", "rules");
                    editor.apply();
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(2);
                }else if(challengeresponse.get("target_section").toString().equals("franciscan-upload")){
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                    editor = shrd_pref.edit();
                    editor.putString("franciscan_tab", "upload");
                    editor.apply();

                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(2);
                }
                else if(challengeresponse.get("target_section").toString().equals("video-detail")){
                    // video-detail also stores target_id as "franciscan_video_id" and selects the
                    // "about" sub-tab before switching to tab 2.
                    SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                    editor = shrd_pref.edit();
                    editor.putString("franciscan_video_id", challengeresponse.get("target_id").toString());
                    editor.putString("franciscan_tab", "about");
                    editor.apply();

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();

                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                   activity.myfranciscan_tabhost.setCurrentTab(2);
                }else if(challengeresponse.get("target_section").toString().equals("messages&alerts") || challengeresponse.get("target_section").toString().equals("notifications")){
                    // messages&alerts and notifications open messages and alerts with request code
                    // 1; the fallbacks use 2.
                    Intent int_messages = new Intent(getContext(), MyFranciscanMsgAlertActivity.class);
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    getActivity().startActivityForResult(int_messages,1);
                }else if(challengeresponse.get("target_section").toString().equals("faq")){
                    // Opens the FAQ screen.
                    Intent int_faqs = new Intent(getContext(), MyFranciscanFaqsActivity.class);
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    startActivity(int_faqs);
                }
             }  else if(challengeresponse.get("target_type").toString().equals("external") ) {

                    // External targets log "external-link:" plus target_link and open it in
                    // MyFranciscanExternalActivity.
                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("screenName","external-link:"+challengeresponse.get("target_link").toString());
                    mFirebaseAnalytics.logEvent("screenView", analytics_params);

                    Intent int_external = new Intent(getContext(), MyFranciscanExternalActivity.class);
                    int_external.putExtra("external_content", challengeresponse.get("target_link").toString());

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    startActivity(int_external);

               } else if(challengeresponse.get("target_type").toString().equals("graphic") ) {
                    // Graphic targets pass target_image and target_image_type to the same external
                    // screen.
                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("screenName","graphic:"+challengeresponse.get("target_image").toString());
                    mFirebaseAnalytics.logEvent("screenView", analytics_params);

                    Intent int_external = new Intent(getContext(), MyFranciscanExternalActivity.class);
                    int_external.putExtra("external_content", challengeresponse.get("target_image").toString());
                    int_external.putExtra("external_content_type",challengeresponse.get("target_image_type").toString());

                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    startActivity(int_external);

                } else{
                    //NOTIFICATION
                    Intent int_messages = new Intent(getContext(), MyFranciscanMsgAlertActivity.class);
                    // Any other target_type falls back to messages and alerts with request code 2.
                    SharedPreferences.Editor editor_note = getActivity().getSharedPreferences("click_action", Context.MODE_PRIVATE).edit();
                    editor_note.putString("click_action", null);
                    editor_note.apply();
                    getActivity().startActivityForResult(int_messages, 2);
                }
            }
        } catch (JSONException e) {
            // A malformed payload or a missing target field lands here; click_action stays stored
            // unless a branch cleared it before the failing read.
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows only the search item from menu_main; the feed and search-selected items stay hidden on
     * this tab.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem feeditm = menu.findItem(R.id.gbm_feed);
        MenuItem searchitm = menu.findItem(R.id.gbm_search);
        MenuItem searchselected = menu.findItem(R.id.gbm_search_selected);

        feeditm.setVisible(false);
        searchitm.setVisible(true);
        searchselected.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles the toolbar home button and the search item; all other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean blnSet = false;
        // The fragment now in container_framelayout decides what the home button does.
        Fragment currentFragment =getFragmentManager().findFragmentById(R.id.container_framelayout);
        switch (item.getItemId()) {
            // If the activity stream is already shown, it is popped at once. Otherwise the back
            // stack is popped, and a new MyFranciscanActivityStreamFragment replaces the container
            // and is added to the back stack.
            case android.R.id.home:
                blnSet = true;
                if (currentFragment instanceof MyFranciscanActivityStreamFragment) {
                    getFragmentManager().popBackStackImmediate();
                } else {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment streamFragment = new MyFranciscanActivityStreamFragment();
                    fragmentTransaction.replace(R.id.container_framelayout, streamFragment);
                    fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss does not throw after the activity state is saved;
                    // the transaction can then be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            // Search works as a toggle: with any back stack entry it pops that entry, otherwise it
            // opens SearchFilterContentFragment.
            case R.id.gbm_search:
                blnSet = true;
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    Bundle bundle = new Bundle();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // The search screen gets the unfiltered news_event_data, sorted newest first,
                    // as the "search_content" parcelable list.
                    Collections.sort(news_event_data, new Comparator<HomeListModel>() {
                        @Override
                        public int compare(HomeListModel o1, HomeListModel o2) {
                            return o2.getComparedate().compareTo(o1.getComparedate());
                        }
                    });
                    if (news_event_data.size() >= 250) {
                        bundle.putParcelableArrayList("search_content", news_event_data);

                    } else {
                        bundle.putParcelableArrayList("search_content", news_event_data);
                    }

                    Fragment searchFragment = new SearchFilterContentFragment();
                    searchFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.container_framelayout, searchFragment);
                    fragmentTransaction.addToBackStack(null);

                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
        }

        // Returns true for the two handled items so the event is consumed.
        return blnSet ? true : super.onOptionsItemSelected(item);
    }



    /**
     * Full reload task. It requests videos plus up to 250 each of challenges, events and news
     * items, then rebuilds every list from scratch and filters them by the saved hospital. It
     * redraws the three RecyclerViews and finally handles a pending notification.
     */
    public class AsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {
        ProgressDialog pdLoading;
        HttpURLConnection urlConnection;
        HttpURLConnection urlConnection_event;
        HttpURLConnection urlConnection_news;
        /**
         * Shows the loading dialog and moves the spinner to the saved hospital; header rows are
         * skipped, so only hospital ids are compared.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();

            try {
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");

                // isAdded skips the selection when the fragment is not attached to an activity.
                if (isAdded()) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        HospitalSpinnerModel ctloc_count = array_list_location.get(i);
                        if (!ctloc_count.isSectionHeader()) {
                            if (ctloc_count.getID().equals(hospital_pref)) {
                                spinner_hospital_location.setSelection(i);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }

        /**
         * Errors come back as a wrapper with newseventexception set and every content field null.
         * onPostExecute then shows empty lists.
         */
        @Override
        protected NewsEventsWrapper doInBackground(String... params) {
            try {
                events_url = new URL(getResources().getString(R.string.events_url));
                news_url = new URL(getResources().getString(R.string.news_url));
                video_url = new URL(getResources().getString(R.string.video_url));
                challenge_url = new URL(getResources().getString(R.string.get_content_list));
                user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");
            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }

            try {
                // GET for videos; the request is only answered when getResponseCode is called
                // below.
                video_connection_url = (HttpURLConnection) video_url.openConnection();
                video_connection_url.setUseCaches(true);
                video_connection_url.setRequestProperty("Content-Type", "application/json");
                video_connection_url.setRequestProperty( "charset", "utf-8");
                video_connection_url.setRequestMethod("GET");

                // updated_after is the current UTC time as yyyy-MM-dd HH:mm:ss and marks this
                // fetch. The challenge request asks for items before it, and PullRefresh later
                // sends it as "updated_after".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                updated_after = sdf.format(new Date());

                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                JSONObject json = new JSONObject();
                json.put("session_key", user_register.get("session_key"));
                json.put("before", updated_after);
                json.put("page_size","250");
                json.put("type","c");
                json.put("active","1");
                json.put("order_direction","desc");
                requestBody = json.toString();

                // All three POST bodies are written in this block; every reply is read in the next
                // try block.
                urlConnection = (HttpURLConnection) challenge_url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(true);
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                writer.write(requestBody);
                writer.flush();
                writer.close();
                outputStream.close();

                JSONObject json_event = new JSONObject();
                // The events and news requests send only a limit of 250.
                json_event.put("limit","250");
                String requestBody_event = json_event.toString();
                urlConnection_event = (HttpURLConnection) events_url.openConnection();
                urlConnection_event.setRequestProperty("Content-Type", "application/json");
                urlConnection_event.setRequestMethod("POST");
                urlConnection_event.setDoOutput(true);
                urlConnection_event.setUseCaches(false);
                OutputStream outputStream_event = new BufferedOutputStream(urlConnection_event.getOutputStream());
                BufferedWriter writer_event = new BufferedWriter(new OutputStreamWriter(outputStream_event, "utf-8"));
                writer_event.write(requestBody_event);
                writer_event.flush();
                writer_event.close();
                outputStream_event.close();

                JSONObject json_news = new JSONObject();
                json_news.put("limit","250");
                String requestBody_news = json_news.toString();
                urlConnection_news = (HttpURLConnection) news_url.openConnection();
                urlConnection_news.setRequestProperty("Content-Type", "application/json");
                urlConnection_news.setRequestMethod("POST");
                urlConnection_news.setDoOutput(true);
                urlConnection_news.setUseCaches(false);
                OutputStream outputStream_news = new BufferedOutputStream(urlConnection_news.getOutputStream());
                BufferedWriter writer_news = new BufferedWriter(new OutputStreamWriter(outputStream_news, "utf-8"));
                writer_news.write(requestBody_news);
                writer_news.flush();
                writer_news.close();
                outputStream_news.close();

            } catch (IOException e1) {
                FirebaseCrash.report(e1);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e1.toString();
                return ne_exc;
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            try {
                NewsEventsWrapper w = new NewsEventsWrapper();
                // Videos are read only on HTTP 200. Any other status leaves videos null, so no
                // video items are built, while the other three replies are still read.
                int video_response_code = video_connection_url.getResponseCode();
                if (video_response_code == HttpURLConnection.HTTP_OK) {
                    InputStream video_input = video_connection_url.getInputStream();
                    BufferedReader video_reader = new BufferedReader(new InputStreamReader(video_input));
                    StringBuilder video_result = new StringBuilder();
                    String line2;
                    while ((line2 = video_reader.readLine()) != null) {
                        video_result.append(line2);
                    }
                    w.videos = video_result.toString();
                }

                InputStream inputStream;
                // Below status 400 the body comes from the input stream, otherwise from the error
                // stream. An error body is therefore stored as challenges too and parsed later.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // A reply with no body throws here. The catch then replaces the whole result with
                // an error wrapper and drops the videos already read.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                String temp;
                String response = "";
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                w.challenges = response;

                InputStream inputStream1;
                if (urlConnection_event.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream1 = urlConnection_event.getInputStream();
                } else {
                    inputStream1 = urlConnection_event.getErrorStream();
                }
                // Events are read the same way; onPostExecute parses this text as a JSON array.
                if (inputStream1 == null) throw new IOException("HTTP " + urlConnection_event.getResponseCode() + " with no body");
                String temp1, response1 = "";
                BufferedReader bufferedReader1 = new BufferedReader(new InputStreamReader(inputStream1));
                while ((temp1 = bufferedReader1.readLine()) != null) {
                    response1 += temp1;
                }
                w.eventsstr = response1;


                InputStream inputStream2;
                if (urlConnection_news.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream2 = urlConnection_news.getInputStream();
                } else {
                    inputStream2 = urlConnection_news.getErrorStream();
                }
                // News is read the same way; the wrapper is returned only after all three bodies
                // were read.
                if (inputStream2 == null) throw new IOException("HTTP " + urlConnection_news.getResponseCode() + " with no body");
                String temp2, response2 = "";
                BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(inputStream2));
                while ((temp2 = bufferedReader2.readLine()) != null) {
                    response2 += temp2;
                }
                w.newsstr = response2;

                return w;

            } catch (IOException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }
        }

        /**
         * Starts from new empty lists, so a full fetch replaces everything a pull merged. Items
         * are parsed in the order events, news, videos, challenges. Every parsed item goes to
         * news_event_data; only those passing the hospital rules go to the filtered lists. A
         * JSONException anywhere skips the remaining parsing and all adapter updates, but the
         * dialog is still dismissed and the notification still handled.
         */
        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            news_event_data = new ArrayList<HomeListModel>();
            temp_array_data = new ArrayList<HomeListModel>();
            temp_event_array_data = new ArrayList<HomeListModel>();
            temp_challenge_array_data = new ArrayList<HomeListModel>();
            // Paging counters go back to their starting value for the new list.
            scroll_no = 2;
            page_no = 2;

            try {
                // This local map shadows the field; only hospital_pref is updated from it.
                HashMap<String, String> user_hospitaltoken = spinner_session.getUserSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_hospital");
                // Set so the pull cursor is taken from this fetch's challenges at the end.
                bln_befor_date = true;

                // The events reply is a JSON array whose elements are objects with one or more
                // keys, each holding an event object. Every key writes into the same event_itm, so
                // an element with two keys yields one item carrying the fields of the key visited
                // last.
                if (result.eventsstr != null) {
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);
                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {
                            JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            Iterator<String> iterator = json_eventdata.keys();
                            HomeListModel event_itm = new HomeListModel();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject issue = json_eventdata.getJSONObject(key);
                                event_itm.setNewsEventTitle("events");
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
                                // getJSONArray throws when "categories", "locations", "related" or
                                // "sessions" is missing, which ends parsing at the JSONException
                                // catch.
                                JSONArray category_count = issue.getJSONArray("categories");
                                for (int get_count = 0; get_count < category_count.length(); get_count++) { categories_list.add(category_count.get(get_count).toString()); }
                                event_itm.setCategories(categories_list);

                                event_itm.setFeatured(issue.optString("featured"));
                                event_itm.setImage(issue.optString("image"));
                                event_itm.setBody(issue.optString("body"));
                                event_itm.setRegistrationUrl(issue.optString("registration_url"));
                                event_itm.setBrochureLink(issue.optString("brochure_link"));
                                event_itm.setUseDate(issue.optString("use_date"));
                                event_itm.setTimezone(issue.optString("timezone"));
                                List<String> keywords_list = new ArrayList<>();
                                // Keywords, like news tags below, are kept as one string in a
                                // one-element list.
                                keywords_list.add(issue.optString("keywords"));
                                event_itm.setKeywords(keywords_list);

                                event_location_list = new ArrayList<>();
                                JSONArray loc_count = issue.getJSONArray("locations");
                                for (int get_count = 0; get_count < loc_count.length(); get_count++) { event_location_list.add(loc_count.get(get_count).toString());}
                                event_itm.setLocations(event_location_list);

                                related_news_event = new ArrayList<>();
                                JSONArray jsonarray_related = issue.getJSONArray("related");
                                for (int get_count = 0; get_count < jsonarray_related.length(); get_count++) { related_news_event.add(jsonarray_related.get(get_count).toString()); }
                                event_itm.setRelated(related_news_event);

                                JSONArray jsonSessions = issue.getJSONArray("sessions");
                                ArrayList<EventSessionModel> eventSessions_list = new ArrayList<EventSessionModel>();
                                // comparedate comes from the first session's starts_on. "All Day"
                                // is replaced with "12:00:00" so the text fits yyyy-MM-dd
                                // HH:mm:ss; a parse failure leaves comparedate unset.
                                if (jsonSessions.length()>0){ //if sessions exist
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        if (jsonSessions.getJSONObject(0).optString("starts_on").toLowerCase().contains("All Day".toLowerCase())){
                                            Date d1 = sdf.parse(jsonSessions.getJSONObject(0).optString("starts_on").replace("All Day","12:00:00") );
                                            event_itm.setComparedate(String.valueOf(d1.getTime()));
                                        }else{
                                            Date d1 = sdf.parse(jsonSessions.getJSONObject(0).optString("starts_on") );
                                            event_itm.setComparedate(String.valueOf(d1.getTime()));
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    // Without sessions comparedate is the current time. Formatting
                                    // and parsing again drops the milliseconds, so a clock reading
                                    // of 10:15:30.750 gives a value ending in 000.
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        String currentDate = sdf.format(new Date());
                                        Date d1 = sdf.parse(currentDate);
                                        event_itm.setComparedate(String.valueOf(d1.getTime()));

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                for (int jsonSessions_i = 0; jsonSessions_i < jsonSessions.length(); jsonSessions_i++) {
                                    JSONObject json_Sessiondata = jsonSessions.getJSONObject(jsonSessions_i);
                                    EventSessionModel eventSession = new EventSessionModel();
                                    // Each session's start gets the same "All Day" replacement.
                                    if (json_Sessiondata.optString("starts_on").toLowerCase().contains("All Day".toLowerCase())) {
                                        eventSession.setStartsOn(json_Sessiondata.optString("starts_on").replace("All Day","12:00:00"));
                                    } else {
                                        eventSession.setStartsOn(json_Sessiondata.optString("starts_on"));
                                    }
                                    // A missing, empty or "null" end falls back to the start text
                                    // with the same replacement, so every session gets an end
                                    // value.
                                    if (json_Sessiondata.optString("ends_on").isEmpty() || json_Sessiondata.optString("ends_on").equals(null) || json_Sessiondata.optString("ends_on").equals("null") || json_Sessiondata.optString("ends_on").equals("")) {
                                        eventSession.setEndsOn(json_Sessiondata.optString("starts_on").replace("All Day","12:00:00"));
                                    } else {
                                        if (json_Sessiondata.optString("ends_on").toLowerCase().contains("All Day".toLowerCase())) {
                                            eventSession.setEndsOn(json_Sessiondata.optString("ends_on").replace("All Day","12:00:00"));
                                        } else {
                                            eventSession.setEndsOn(json_Sessiondata.optString("ends_on"));
                                        }
                                    }
                                    eventSessions_list.add(eventSession);

                                }
                                event_itm.setSessions(eventSessions_list);
                            }
                            // Only events listing the saved hospital id go to the upcoming list;
                            // with "all", that means events whose locations include the text
                            // "all". The check reads event_location_list as left by the last key
                            // parsed for this element.
                            if (event_location_list.contains(hospital_pref))
                            {
                                temp_event_array_data.add(event_itm);
                            }

                            // Every event goes to the search list, whatever its locations.
                            news_event_data.add(event_itm);
                        }

                        // Shown whenever the reply has events; the check after all parsing sets it
                        // again from the filtered count.
                        ll_upcomingevents.setVisibility(View.VISIBLE);
                    } else {
                        ll_upcomingevents.setVisibility(View.GONE);

                    }
                }

                if (result.newsstr != null) {
                    JSONArray json_newsarray = new JSONArray(result.newsstr);
                    if (json_newsarray.length() > 0) {
                        for (int i = 0; i < json_newsarray.length(); i++) {
                            JSONObject json_newsdata = json_newsarray.getJSONObject(i);
                            Iterator<String> iterator = json_newsdata.keys();
                            HomeListModel news_itm = new HomeListModel();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject issue = json_newsdata.getJSONObject(key);
                                news_itm.setNewsEventTitle("news");
                                news_itm.setId(issue.optString("id"));
                                news_itm.setTitle(issue.optString("title"));
                                news_itm.setGuid(issue.optString("guid"));
                                // pub_date is converted by MyFranciscanUtil for display, while
                                // comparedate is parsed from the raw text.
                                news_itm.setPubDate(MyFranciscanUtil.convertdate(issue.optString("pub_date")));
                                news_itm.setCategory(issue.optString("category"));
                                news_itm.setFeatured(issue.optString("featured"));
                                news_itm.setImage(issue.optString("image"));
                                news_itm.setBody(issue.optString("body"));
                                news_itm.setBylineName(issue.optString("byline_name"));
                                news_itm.setBylineTitle(issue.optString("byline_title"));
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    Date d1 = sdf.parse(issue.optString("pub_date"));
                                    news_itm.setComparedate(String.valueOf(d1.getTime()));
                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }

                                List<String> tags_list = new ArrayList<>();
                                tags_list.add(issue.optString("tags"));
                                news_itm.setTags(tags_list);

                                news_location_list = new ArrayList<>();
                                JSONArray locations_array = issue.getJSONArray("locations");
                                for (int get_count = 0; get_count < locations_array.length(); get_count++) {
                                    news_location_list.add(locations_array.get(get_count).toString());
                                }
                                news_itm.setLocations(news_location_list);

                                related_news_event = new ArrayList<>();
                                JSONArray jsonarray_related = issue.getJSONArray("related");
                                for (int get_count = 0; get_count < jsonarray_related.length(); get_count++) {
                                    related_news_event.add(jsonarray_related.get(get_count).toString());
                                }
                                news_itm.setRelated(related_news_event);

                            }

                            // With "all", a news item is kept when it lists as many locations as
                            // the user has, whatever the ids: a user with 3 locations keeps news
                            // tagged with 3 and drops news tagged with 2. Otherwise the item must
                            // list the saved hospital id.
                            if (hospital_pref.equals("all")) {
                                if (array_hos.size() == news_location_list.size()) { temp_array_data.add(news_itm); }
                            } else {
                                if (news_location_list.contains(hospital_pref)) { temp_array_data.add(news_itm); }
                            }

                            // Every news item goes to the search list.
                            news_event_data.add(news_itm);
                        }
                    }
                }

                // The video reply is an object whose "list" array holds the videos; without that
                // key no videos are added.
                if (result.videos != null) {
                    JSONObject videoresponse = new JSONObject(result.videos);
                    if (videoresponse.has("list")) {
                        JSONArray json_videoarray = videoresponse.optJSONArray("list");
                        if (json_videoarray.length() > 0) {
                            for (int i = 0; i < json_videoarray.length(); i++) {
                                JSONObject json_videodata = json_videoarray.getJSONObject(i);
                                HomeListModel video_itm = new HomeListModel();
                                video_itm.setNewsEventTitle("video");
                                video_itm.setId(json_videodata.optString("id"));
                                video_itm.setVideoId(json_videodata.optString("video_id"));
                                video_itm.setUser(json_videodata.optString("user"));
                                video_itm.setSponsor(json_videodata.optString("sponsor"));
                                video_itm.setDate(MyFranciscanUtil.convertdate(json_videodata.optString("date")));
                                video_itm.setVideoTitle(json_videodata.optString("title"));
                                video_itm.setDescription(json_videodata.optString("description"));
                                video_itm.setPlace(json_videodata.optString("place"));
                                video_itm.setRelation(json_videodata.optString("videocategory"));
                                video_itm.setYoutube(json_videodata.optString("youtube"));
                                video_itm.setVotes(json_videodata.optString("votes"));
                                video_itm.setVideoType(json_videodata.optString("videotype"));
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    Date d1 = sdf.parse(json_videodata.optString("date"));
                                    video_itm.setComparedate(String.valueOf(d1.getTime()));
                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }
                                news_event_data.add(video_itm);
                                // Videos enter the feed only when a single hospital is chosen;
                                // under "all" they appear only in search.
                                if (!hospital_pref.equals("all")) { temp_array_data.add(video_itm); }
                            }
                        }
                    }
                }
                if (result.challenges != null) {
                    JSONObject challengeresponse = new JSONObject(result.challenges);
                    if (challengeresponse.has("list")) {
                        JSONArray json_challengearray = challengeresponse.optJSONArray("list");
                        if (json_challengearray.length() > 0) {
                            for (int i = 0; i < json_challengearray.length(); i++) {
                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);
                                // Only challenges whose "active" text is "1" are kept anywhere.
                                if (json_challengedata.optString("active").equals("1")) {
                                    HomeListModel challenge_itm = new HomeListModel();
                                    challenge_itm.setNewsEventTitle("challenge");
                                    challenge_itm.setDate(json_challengedata.optString("date"));
                                    challenge_itm.setId(json_challengedata.optString("id"));
                                    challenge_itm.setTitle(json_challengedata.optString("title"));
                                    challenge_itm.setTargetImage(json_challengedata.optString("background_image"));
                                    challenge_itm.setDescription(json_challengedata.optString("description"));
                                    challenge_itm.setCategory(json_challengedata.optString("category"));
                                    challenge_itm.setStart(json_challengedata.optString("start"));
                                    challenge_itm.setEnd(json_challengedata.optString("end"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    sdf.format(new Date());
                                    try {
                                        Date d1 = sdf.parse(json_challengedata.optString("start"));
                                        challenge_itm.setComparedate(String.valueOf(d1.getTime()));
                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }
                                    JSONArray locations_array = json_challengedata.getJSONArray("locations");
                                    challenge_location_list = new ArrayList<>();
                                    for (int get_count = 0; get_count < locations_array.length(); get_count++) { challenge_location_list.add(locations_array.get(get_count).toString());  }
                                    challenge_itm.setLocations(challenge_location_list);

                                    if (challenge_location_list.contains(hospital_pref) &&
                                        !Collections.disjoint(array_hos, challenge_location_list)) {
                                        // The challenge must list the saved hospital id and share
                                        // at least one id with array_hos. For example, with the
                                        // user's ids "3" and "9" and hospital "7", locations "3"
                                        // and "7" pass: "7" matches and "3" overlaps.
                                        temp_array_data.add(challenge_itm);
                                        temp_challenge_array_data.add(challenge_itm);
                                    }
                                    // Every active challenge goes to the search list.
                                    news_event_data.add(challenge_itm);
                                }
                            }
                        }
                    }
                }

                // Panel visibility now follows the filtered event count, and the second grid's
                // span lookup reads it.
                if (temp_event_array_data.size() < 1) { ll_upcomingevents.setVisibility(View.GONE);} else { ll_upcomingevents.setVisibility(View.VISIBLE); }

                GridLayoutManager layoutManager_events = new GridLayoutManager(getContext(), 1);
                recyclerView_events.setLayoutManager(layoutManager_events);

                Collections.sort(temp_event_array_data, new Comparator<HomeListModel>() {
                    @Override
                    public int compare(HomeListModel o1, HomeListModel o2) {
                        return o1.getComparedate().compareTo(o2.getComparedate());
                    }
                });
                // Events are in ascending comparedate order, so the three soonest are shown.
                if(temp_event_array_data.size() > 3) {
                    ArrayList<HomeListModel> newList = new ArrayList<HomeListModel>(temp_event_array_data.subList(0, 3));
                    adapter_newsevent_events = new EventsAdapter(getContext(), newList);
                }else {
                    adapter_newsevent_events = new EventsAdapter(getContext(), temp_event_array_data);
                }
                recyclerView_events.setAdapter(adapter_newsevent_events);
                recyclerView_events.setVisibility(View.VISIBLE);

                // Feed newest first, by reverse comparison of comparedate text.
                Collections.sort(temp_array_data, new Comparator<HomeListModel>() {
                    @Override
                    public int compare(HomeListModel o1, HomeListModel o2) {

                        return o2.getComparedate().compareTo(o1.getComparedate());
                    }
                });
                // Replacing the field also gives the scroll listener the new manager.
                layoutManager = new GridLayoutManager(getContext(), 2);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? 2 : 1;
                    }
                });
                recycler_newsevent.setLayoutManager(layoutManager);
                if (temp_array_data.size() > 5) {
                    ArrayList<HomeListModel> newList = new ArrayList<HomeListModel>(temp_array_data.subList(0, 5));
                    adapter_newsevent = new NewsEventsAdapter(getContext(), newList);
                }else{
                    adapter_newsevent = new NewsEventsAdapter(getContext(), temp_array_data);
                }
                recycler_newsevent.setAdapter(adapter_newsevent);
                recycler_newsevent.setVisibility(View.VISIBLE);

                GridLayoutManager layoutManager_2 = new GridLayoutManager(getContext(), 2);
                layoutManager_2.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (ll_upcomingevents.getVisibility()==View.VISIBLE) {
                            return (position + 1) % 5 == 0 ? 2 : 1;
                        } else {
                            return position % 5 == 0 ? 2 : 1;
                        }
                    }
                });
                recycler_newsevent_2.setLayoutManager(layoutManager_2);
                // The second grid takes items from index 5 up to but not including 249, at most
                // 244 items. With 5 or fewer items it is empty.
                if (temp_array_data.size() >= 250) {
                    ArrayList<HomeListModel> newList = new ArrayList<HomeListModel>(temp_array_data.subList(5, 249));
                    adapter_newsevent2 = new NewsEventsAdapter2(getContext(), newList);
                } else if (temp_array_data.size() > 5) {
                    ArrayList<HomeListModel> newList = new ArrayList<HomeListModel>(temp_array_data.subList(5, temp_array_data.size()));
                    adapter_newsevent2 = new NewsEventsAdapter2(getContext(), newList);
                } else {
                    adapter_newsevent2 = new NewsEventsAdapter2(getContext(), new ArrayList<HomeListModel>());
                }
                recycler_newsevent_2.setAdapter(adapter_newsevent2);
                recycler_newsevent_2.setVisibility(View.VISIBLE);


                // Newest first, so the last element is the oldest filtered challenge.
                Collections.sort(temp_challenge_array_data, new Comparator<HomeListModel>() {
                    @Override
                    public int compare(HomeListModel o1, HomeListModel o2) {
                        return o2.getComparedate().compareTo(o1.getComparedate());
                    }
                });


                // bln_befor_date was set true at the start. Each full fetch with at least one
                // filtered challenge therefore sets the pull cursor to that oldest challenge's
                // date text, then clears the flag.
                if(bln_befor_date && temp_challenge_array_data.size()>0) {
                    str_brfore_date = temp_challenge_array_data.get(temp_challenge_array_data.size() - 1).getDate();
                    bln_befor_date = false;
                }

            } catch (JSONException e) {
                FirebaseCrash.report(e);
            e.printStackTrace();
            }

            System.out.println("pdLoading-----"+pdLoading);
            try {
                // The notification is routed only after the feed is drawn. Exceptions from the
                // dismiss or from routing, such as a failed cast in redirect_to_notification, are
                // caught and printed here.
                pdLoading.dismiss();
                redirect_to_notification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * After the view is destroyed, pops the top back stack entry if there is one; errors are
     * printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (getFragmentManager().getBackStackEntryCount() > 0 ) { getFragmentManager().popBackStack(); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sorts the passed list in place by region with Collections.sort, which is stable, then
     * inserts a header row before each new region. For regions North, South, North on items a, b,
     * c, the result is header North, a, c, header South, b.
     */
    private ArrayList<HospitalSpinnerModel> sortAndAddSections(ArrayList<HospitalSpinnerModel> itemList) {
        ArrayList<HospitalSpinnerModel> tempList = new ArrayList<>();
        Collections.sort(itemList, new Comparator<HospitalSpinnerModel>() { // First we start by sorting out the list itself
            @Override
            public int compare(HospitalSpinnerModel o1, HospitalSpinnerModel o2) {
                return o1.getSectionName().compareTo(o2.getSectionName());
            }
        });
        String header = ""; // loop through the sorted list and insert a section header wherever the region changes
        for (int i = 0; i < itemList.size(); i++) {
            if (!header.equals(itemList.get(i).getSectionName())) {
                HospitalSpinnerModel sectionCell = new HospitalSpinnerModel(itemList.get(i).getSectionName()); // header cell for the new region
                sectionCell.setToSectionHeader();
                tempList.add(sectionCell);
                header = itemList.get(i).getSectionName();
            }
            tempList.add(itemList.get(i));
        }
        return tempList;
    }
}
