/*
 * Runs a search screen that shows news, events, challenges and videos passed in the fragment
 * arguments, plus users fetched from a server, in one list the user can search. A filter panel has
 * six groups (all, challenges, messages, news, events, users), each with its own location,
 * category, date and sort cards. onActivityCreated and getsearchcontent bind the views and
 * listeners and start AsyncFetch. AsyncFetch fills the location, service and job lists before the
 * adapters are built, posts the stored user filters to the server, then filters and sorts the
 * items for the active group, sets the list adapter, restores the saved choices into the panel and
 * logs analytics. Choices live in fields until Save writes them through UserFilterManager and
 * fetches again, and Reset clears the stored filters and runs the whole setup again. The bln_group
 * flags mark the active group; every branch that filters, logs or builds an adapter tests them in
 * the same order, and the first true one wins.
 */
package org.pririnex.myfranciscanapp.searchgroup;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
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
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserFilterManager;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in plain fields shared by the many anonymous listeners and by the
 * AsyncFetch inner task, which reads and writes them from both its main-thread callbacks and its
 * worker method. The class overrides no state-saving callback, so choices outlive the view only
 * through UserFilterManager and the shared preferences it touches.
 */
public class SearchFilterContentFragment extends Fragment {

    /* Details List filter */
    ImageButton btn_filter;
    /**
     * Panel holding the six filter groups; the filter button shows it and hides the search area,
     * and the search box, Save and Reset hide it again.
     */
    LinearLayout ll_filter;
    private TextView textView_toolbar;
    private ImageView imageView_toolbar;

    /*----------------------------------------------------------------------*/
    private RadioGroup rg_default_group_sortby, rg_news_group_sortby, rg_event_group_sortby, rg_challenge_group_sortby, rg_msg_group_sortby;
    /**
     * The group numbers in the layout ids differ from the bln_group flags: the user lists use
     * group4 ids, the news lists group5 ids and the event lists group6 ids, while bln_group4 means
     * news, bln_group5 events and bln_group6 users.
     */
    private ListView lv_groupuser_hospital, lv_groupnews_hospital, lv_groupevent_hospital, lv_groupuser_job, lv_groupuser_service, lv_groupchallenge_hospital, lv_groupmsg_hospital;
    /**
     * Static, so these labels hold the views bound by the latest getsearchcontent call of any
     * instance; each shows a selection count as "(n)", starting at "( 0 )".
     */
    public static TextView txt_group_user_hos_count, txt_group_news_hos_count, txt_group_event_hos_count, txt_group_user_job_count, txt_group_user_ser_count, txt_group_challenge_hos_count,
            txt_group_msg_hos_count, txt_group_default_hos_count, txt_group_news_news_count, txt_group_event_event_count, txt_group_challenge_chal_count;
    /**
     * Date boxes show the picked day as d/M/yyyy, for example 2/8/2017, and onPostExecute refills
     * them from the stored date preferences.
     */
    EditText edittext_groupnews_fromdate, edittext_groupnews_todate, edittext_groupevent_fromdate, edittext_groupevent_todate;
    ListView lv_groupdefault_hospital, lv_groupevent_session, lv_groupnews_news, lv_groupevent_event;
    ListView lv_groupchallenge_chal;

    /* Expand View Filters Linear View */
    LinearLayout ll_search, ll_default_group, ll_event_group, ll_news_group, ll_challenge_group, ll_message_group, ll_user_group;
    ScrollView scroll_filters;

    /**
     * Created once in onActivityCreated and shared by getsearchcontent, the Save and Reset
     * handlers and AsyncFetch; the challenge and news branches of onPostExecute also make local
     * instances of the same name that read the same store.
     */
    UserFilterManager userfiltermanager;

    /**
     * Plain adapters over the category string arrays from resources; Save and the restore step in
     * onPostExecute read item text from them by position.
     */
    ArrayAdapter<String> aa_news_category, aa_challenge_category, aa_event_category;
    /**
     * Assigned only in onPostExecute, a new adapter for each fetch and group; the text watcher,
     * the editor action, the item click handler and the final filter call all go through whichever
     * adapter is current when they run.
     */
    SearchArrayAdapter search_arrayadapter;

    /* Array List Declaration */
    ArrayList<String> item_news;
    ArrayList<String> item_challenge;
    /**
     * Millisecond values, sorted, whose first and last entries become the news date picker bounds;
     * the current time is added for every news item, so the range reaches now.
     */
    ArrayList<Long> str_array_news_date;
    ArrayList<String> item_event;
    /**
     * Distinct "start - end" session strings of all events, sorted as text after each event is
     * read.
     */
    ArrayList<String> str_array_event_session;
    /**
     * Event start days and end times in milliseconds, plus the current time once per session; its
     * first and last entries bound the event date pickers.
     */
    ArrayList<Long> str_array_event_date;
    /**
     * Location ids of named locations; its size is the count an item's locations must match when a
     * group stores the "all" location choice.
     */
    ArrayList<String> array_hos;
    /**
     * One result list per group; onPostExecute clears and refills the one for the active group and
     * hands it to a new search adapter.
     */
    ArrayList<HomeListModel> filtered_default_data, filtered_user_data, filtered_news_data,
            filtered_event_data, filtered_challenge_data, filtered_video_data;
    /**
     * One list of id and name models per panel list, made new in onPreExecute and passed to the
     * adapters getsearchcontent builds after starting the fetch.
     */
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_hos, arraylist_usergroup_job, arraylist_usergroup_service,
            arraylist_newsgroup_hos, arraylist_challengegroup_hos, arraylist_defaultgroup_hos, arraylist_eventgroup_hos, arraylist_msggroup_hos;
    /**
     * Each of these adapters exposes a list of chosen ids (filter_hos_id, filter_serv_id or
     * filter_job_id) that Save passes to createSearchFilter and onPostExecute refills from the
     * stored values.
     */
    FilterUserGroupHospitalArrayAdapter aa_ug_hospital;
    FilterUserGroupJobArrayAdapter aa_ug_job;
    FilterUserGroupServiceArrayAdapter aa_ug_service;
    FilterHospitalChallengeGroupArrayAdapter aa_cg_hospital;
    FilterHospitalNewsGroupArrayAdapter aa_ng_hospital;
    FilterHospitalEventGroupArrayAdapter aa_eg_hospital;
    FilterHospitalDefaultGroupArrayAdapter aa_dg_hospital;
    FilterHospitalMessageGroupArrayAdapter aa_mg_hospital;
    /**
     * Analytics handle, fetched in onActivityCreated; every screen view, search, reset and filter
     * event below goes through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    /* Boolean flag  */
    boolean filter_click = false, bln_group1 = true, bln_group2 = false, bln_group3 = false, bln_group4 = false, bln_group5 = false, bln_group6 = false;
    /**
     * Expanded state of each card; the numbering follows the layout ids, so bln_group4_card*
     * toggle user cards, bln_group5_card* news cards and bln_group6_card* event cards.
     */
    boolean bln_group1_card1 = false, bln_group1_card2 = false, bln_group2_card1 = false, bln_group2_card2 = false, bln_group2_card3 = false,
            bln_group3_card1 = false, bln_group3_card2 = false,bln_group4_card1 = false, bln_group4_card2 = false, bln_group4_card3 = false,
            bln_group5_card1 = false, bln_group5_card2 = false, bln_group5_card3 = false, bln_group5_card4 = false, bln_group6_card1 = false,
            bln_group6_card2 = false, bln_group6_card3 = false, bln_group6_card4 = false, bln_group6_card5 = false;
    /**
     * Sort choices as text, "0" for most recent and "1" for oldest; all start at "0" and Reset
     * sets them back to "0".
     */
    String str_default_group_sort = "0", str_challenge_group_sort = "0", str_message_group_sort = "0";
    /**
     * Picked dates as d/M/yyyy, or null when none was picked; Save joins each pair with a hyphen,
     * so two unpicked dates are stored as "null-null".
     */
    String str_news_group_sort = "0", str_event_group_sort = "0", str_news_fromdate = null, str_news_todate = null, str_event_fromdate = null, str_event_todate = null;
    /**
     * Set false after Save and back to true by Reset.
     */
    boolean save_flag = true;

    /**
     * Category names loaded from string array resources; the restore step matches stored names
     * against this text exactly.
     */
    String[] str_array_news ;
    String[] str_array_challenge;
    String[] str_array_event;
    /**
     * Date picker bounds in milliseconds. Picking a from date raises the matching to picker's
     * minimum, and picking a to date lowers the from picker's maximum, so the two dates cannot
     * cross.
     */
    long maxdate_news_from, mindate_news_from, maxdate_news_to, mindate_news_to,
            maxdate_event_from, mindate_event_from, maxdate_event_to, mindate_event_to;
    /**
     * Supplies the session_key that doInBackground puts in the user list request.
     */
    UserSessionManager usersessionuuidptoken;
    /**
     * Shown in place of the results while the search box holds fewer than two characters.
     */
    TextView  text_search_copy;
    EditText etx_search_box;
    /**
     * Last search box text, lower-cased with the default locale; set at the end of
     * getsearchcontent and in onPostExecute, so the filter button's close branch always finds a
     * value.
     */
    String searched_text;
    private TextView text_reset_filter;

    /**
     * Items parcelled in the "search_content" argument; the date loop in getsearchcontent writes
     * temporary date and session fields onto each news and event item for the filters to read.
     */
    ArrayList<HomeListModel> newsEventItems;
    ListView listsearch;

    Toolbar toolbar_myfranciscanhome;
    /**
     * Hold the last parsed date; when a parse fails the value from the previous item or session
     * stays, zero before any parse.
     */
    long timeInMillisecondsnews, timeInMillisecondsevents;


    /**
     * Requesting the options menu here makes the fragment's onCreateOptionsMenu and
     * onOptionsItemSelected run; the layout is inflated without attaching, as the container adds
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.search_filter_expand, container, false);
    }

    /**
     * Analytics values shown with each logged event; the placeholder texts stand until a fetch or
     * search fills them, and list-form values such as "[A, B]" lose their brackets when logged.
     */
    String analytics_contenttype="All";
    String analytics_location="Filter Not Applied";
    String analytics_sort="Filter Not Applied";
    String analytics_category="Filter Not Applied";
    String analytics_searchterm="Search Term Not Applied";
    String analytics_startdate="Filter Not Applied";
    String analytics_enddate="Filter Not Applied";
    /**
     * Location names looked up for the analytics location value; each lookup clears it first and
     * String.valueOf turns it into "[A, B]".
     */
    ArrayList<String> analytics_mylist=new ArrayList<>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a hint to the runtime to collect garbage; nothing below depends on it.
        System.gc();

        //Clear the temp session for learn more;
        SharedPreferences session = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=session.edit();
        editor.putString("temp_learn_more",null);
        editor.apply();

        // The toolbar belongs to the activity layout, so this fragment restyles the shared toolbar
        // rather than one of its own.
        toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);

        userfiltermanager = new UserFilterManager(getContext());
        usersessionuuidptoken=new UserSessionManager(getContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("screenName", "search" );
        // Logs one screenView named "search" each time the fragment's activity is created.
        mFirebaseAnalytics.logEvent("screenView",bundle);

        /*Tool Bar*/
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The header image is shown and the text title hidden, as the search screen shows no title
        // text.
        imageView_toolbar = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        imageView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.GONE);

        scroll_filters=(ScrollView)getActivity().findViewById(R.id.scroll_search_filter);

        //Declare New User Filter
        userfiltermanager.createSearchFilter(null,null,null,null,null,
                null,null,null,null,null,null,null,null,null,
                null,null,null,null);
        // Without arguments nothing else is set up: no views are bound and no fetch runs.
        Bundle results=this.getArguments();
        //Array List Initialization
        newsEventItems = new ArrayList<>();

        if(results!=null)
        {
            // The argument list replaces the empty list made just above; the date loop in
            // getsearchcontent still checks it for null.
            newsEventItems = results.getParcelableArrayList("search_content");

            getsearchcontent();

        }

    }

    /**
     * Binds every view and listener and starts a fetch; it runs from onActivityCreated and again
     * from Reset, and each run adds fresh listeners, adapters and a new AsyncFetch.
     */
    private void getsearchcontent() {

        // Rebuilt on each run so the location count used by the "all" tests matches the current
        // table.
        array_hos = new ArrayList<>();
        MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());
        try {
            my_lc_data.open();
            Cursor cursor = my_lc_data.getAllLabels("locationlist");
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {

                        // Only rows whose name is non-null and not equal to "Unassigned" count as
                        // locations; the equals test is what drops "Unassigned".
                        if (cursor.getString(cursor.getColumnIndex("name")) != null && !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {
                            array_hos.add(cursor.getString(cursor.getColumnIndex("lid")));

                        }
                    } while (cursor.moveToNext());
                }
                // Closed here when rows exist and again in finally, so the helper is closed on
                // every path, including an empty table or an exception.
                my_lc_data.close();
            }
            cursor.close();
        } catch (Exception e) {
            // Failures are reported to crash reporting and the method goes on with whatever ids
            // were collected.
            FirebaseCrash.report(e);
            e.printStackTrace();
            my_lc_data.close();
        } finally {
            my_lc_data.close();
        }

        //Saved Data Object
        filtered_challenge_data = new ArrayList<>();
        filtered_news_data = new ArrayList<>();
        filtered_video_data = new ArrayList<>();
        filtered_event_data = new ArrayList<>();
        filtered_user_data = new ArrayList<>();
        filtered_default_data = new ArrayList<>();
        filter_click = false;

        //Declare Search Fragment Container
        listsearch = (ListView) getActivity().findViewById(R.id.list_search_content);
            /*Filter Container*/
        //Declare -  Search Box Reset Button
        text_reset_filter = (TextView) getActivity().findViewById(R.id.txt_view_reset);
        //Execute the Fetch Service
        new AsyncFetch().execute();
        // Set Declare - Filter Container
        ll_filter = (LinearLayout) getActivity().findViewById(R.id.main_filter_content);
        //Set Container Deceleration
        ll_search = (LinearLayout) getActivity().findViewById(R.id.main_search_content);
        //Search Text Box
        etx_search_box = (EditText) getActivity().findViewById(R.id.edt_search);
        //Search Fragment Text
        text_search_copy = (TextView) getActivity().findViewById(R.id.txt_filter_copy);
        //Set Text Change Listener
        etx_search_box.addTextChangedListener(new TextWatcher() {

            // Two characters start a search: with "ab" the list shows and the adapter filters on
            // "ab"; with "a" or an empty box the list hides and the placeholder text shows. The
            // filter panel is hidden only on the searching path.
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());
                if (searched_text.length() > 1) {
                    listsearch.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    ll_filter.setVisibility(View.GONE);
                    text_search_copy.setVisibility(View.GONE);
                    etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
                    // Filters the current adapter's items; which fields match depends on
                    // SearchArrayAdapter's filter.
                    search_arrayadapter.getFilter().filter(searched_text);
                } else {
                    listsearch.setVisibility(View.GONE);
                    ll_search.setVisibility(View.GONE);
                    text_search_copy.setVisibility(View.VISIBLE);
                    etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        etx_search_box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Go action is handled; any other action returns false so the
                // box keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // hide virtual keyboard
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the focused view.
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());
                    // The same two-character threshold as the text watcher decides whether this
                    // counts as a search for analytics.
                    if (searched_text.length() > 1) {
                        //logEvent - Search Screen
                        Bundle analytics_params = new Bundle();
                        analytics_params.putString("screenName", "search:" + searched_text);
                        mFirebaseAnalytics.logEvent("screenView", analytics_params);
                        //logevent - search
                        analytics_searchterm = searched_text;
                        // The search event carries fields for the active group only: all content
                        // logs locations and sort; challenges add the category; news and events
                        // add category and dates; users log locations only; messages log nothing.
                        if (bln_group1) {
                            analytics_contenttype = "All";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                            params.putString("sort", analytics_sort);
                            params.putString("searchTerm", analytics_searchterm);
                            mFirebaseAnalytics.logEvent("search", params);
                        } else if (bln_group2) {
                            analytics_contenttype = "Challenges";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                            params.putString("challengeCategory", analytics_category.replace("[", "").replace("]", ""));
                            params.putString("sort", analytics_sort);
                            params.putString("searchTerm", analytics_searchterm);
                            mFirebaseAnalytics.logEvent("search", params);
                        } else if (bln_group3) {
                            // No search event for the message group
                        } else if (bln_group4) {
                            analytics_contenttype = "News";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                            params.putString("newsCategory", analytics_category.replace("[", "").replace("]", ""));
                            params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                            params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                            params.putString("sort", analytics_sort);
                            params.putString("searchTerm", analytics_searchterm);
                            mFirebaseAnalytics.logEvent("search", params);
                        } else if (bln_group5) {
                            analytics_contenttype = "Events";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                            params.putString("eventCategory", analytics_category.replace("[", "").replace("]", ""));
                            params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                            params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                            params.putString("sort", analytics_sort);
                            params.putString("searchTerm", analytics_searchterm);
                            mFirebaseAnalytics.logEvent("search", params);
                        } else if (bln_group6) {
                            analytics_contenttype = "Users";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                            params.putString("searchTerm", analytics_searchterm);
                            mFirebaseAnalytics.logEvent("search", params);
                        }
                        // Shows results with the clear icon and filters on the current text, the
                        // same as the text watcher's search path.
                        listsearch.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        ll_filter.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.GONE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
                        search_arrayadapter.getFilter().filter(searched_text);
                    } else {
                        // With fewer than two characters the result area is still shown, but with
                        // the search icon and no filter call, so the list keeps its previous
                        // filtering.
                        listsearch.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        ll_filter.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.GONE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
                    }
                    // Returning true marks the Go action as consumed.
                    handled = true;
                }
                return handled;
            }
        });


        //Prevents from selecting text within the EditText
        etx_search_box.setLongClickable(false);
        //Here we are listening to the touch event so that we can listen to the actions on top of those drawables.
        //The event is triggered if there is a touch event over the EditText
        etx_search_box.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the box closes the filter panel and resets filter_click and the
                // filter icon; the result list stays visible only when the box already holds two
                // or more characters.
                if (etx_search_box.getText().length() > 1) {
                    ll_filter.setVisibility(View.GONE);
                    listsearch.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    filter_click = false;
                    btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                } else {
                    ll_filter.setVisibility(View.GONE);
                    listsearch.setVisibility(View.GONE);
                    ll_search.setVisibility(View.GONE);
                    filter_click = false;
                    btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                }

                //Only an up event (finger lifted) on the right drawable is handled
                if (event.getAction() == MotionEvent.ACTION_UP && etx_search_box.getRight() - etx_search_box.getCompoundDrawables()[2].getBounds().width() <= event.getRawX()) {
                    /* clicked on clear icon - just clear search filter */
                    etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
                    etx_search_box.setText(null);
                    return true;
                }
                // Other touches return false so the box still places the cursor and opens the
                // keyboard.
                return false;
            }
        });


        //Declare - Filter Hidden Buttons
        btn_filter = (ImageButton) getActivity().findViewById(R.id.btn_click_filter);
        // The filter icon marks the closed panel; it turns into a cancel icon while the panel is
        // open.
        btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        //OnClick Listener - Filter Button
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide virtual keyboard
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before switching, using the focused view's window token.
                inputManager.hideSoftInputFromWindow(
                        getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Check filter click true on other than false
                if (!filter_click) {
                    //When User Click the Filter Button
                    filter_click = true;
                    ll_search.setVisibility(View.GONE);
                    ll_filter.setVisibility(View.VISIBLE);
                    btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_context_cancel));
                } else {
                    // User Click the Cancel Button
                    filter_click = false;
                    ll_search.setVisibility(View.VISIBLE);
                    ll_filter.setVisibility(View.GONE);
                    etx_search_box.setEnabled(true);
                    btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));

                    // On close, the result list comes back only when the box holds text, using a
                    // threshold of one character here.
                    if (searched_text.length() > 0) {
                        listsearch.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        ll_filter.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.GONE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
                    } else {
                        listsearch.setVisibility(View.GONE);
                        ll_search.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.VISIBLE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
                    }
                }
            }
        });

        //Declare - Filter Button
        final TextView btn_search_challenge = (TextView) getActivity().findViewById(R.id.btn_challenges_search);
        final TextView btn_search_message = (TextView) getActivity().findViewById(R.id.btn_message_search);
        final TextView btn_search_news = (TextView) getActivity().findViewById(R.id.btn_news_search);
        final TextView btn_search_event = (TextView) getActivity().findViewById(R.id.btn_event_search);
        final TextView btn_search_user = (TextView) getActivity().findViewById(R.id.btn_user_search);
        ll_default_group = (LinearLayout) getActivity().findViewById(R.id.ll_default_group);
        ll_challenge_group = (LinearLayout) getActivity().findViewById(R.id.ll_challenge_group);
        ll_message_group = (LinearLayout) getActivity().findViewById(R.id.ll_message_group);
        ll_user_group = (LinearLayout) getActivity().findViewById(R.id.ll_user_group);
        ll_news_group = (LinearLayout) getActivity().findViewById(R.id.ll_news_group);
        ll_event_group = (LinearLayout) getActivity().findViewById(R.id.ll_event_group);


        // Group 1's panel is the one shown at start, matching bln_group1 being the only true flag.
        ll_default_group.setVisibility(View.VISIBLE);
        ll_challenge_group.setVisibility(View.GONE);
        ll_message_group.setVisibility(View.GONE);
        ll_user_group.setVisibility(View.GONE);
        ll_news_group.setVisibility(View.GONE);
        ll_event_group.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);

        // The challenge button starts in the unselected look, the same colours every handler gives
        // buttons that are not picked.
        btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
        btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
        //Section Button
        //Click Action for Challenge
        btn_search_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a section only sets the flags, restyles the buttons and shows that
                // group's panel; the result list changes on the next fetch, which Save starts.
                bln_group1 = false;
                bln_group2 = true;
                bln_group3 = false;
                bln_group4 = false;
                bln_group5 = false;
                bln_group6 = false;
                btn_search_challenge.setTextColor(getResources().getColor(R.color.white));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border_color));
                btn_search_message.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_user.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_news.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_event.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border));

                ll_challenge_group.setVisibility(View.VISIBLE);
                ll_message_group.setVisibility(View.GONE);
                ll_user_group.setVisibility(View.GONE);
                ll_news_group.setVisibility(View.GONE);
                ll_event_group.setVisibility(View.GONE);
                ll_default_group.setVisibility(View.GONE);
            }
        });

        // Messages section: sets bln_group3, which onPostExecute has no filtering branch for, so
        // the list keeps the adapter of the previous fetch.
        btn_search_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bln_group1 = false;
                bln_group2 = false;
                bln_group3 = true;
                bln_group4 = false;
                bln_group5 = false;
                bln_group6 = false;
                btn_search_message.setTextColor(getResources().getColor(R.color.white));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border_color));
                btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_user.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_news.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_event.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border));

                ll_challenge_group.setVisibility(View.GONE);
                ll_message_group.setVisibility(View.VISIBLE);
                ll_user_group.setVisibility(View.GONE);
                ll_news_group.setVisibility(View.GONE);
                ll_event_group.setVisibility(View.GONE);
                ll_default_group.setVisibility(View.GONE);

            }
        });

        //Click Action for News
        btn_search_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search_news.setTextColor(getResources().getColor(R.color.white));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border_color));
                btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_message.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_user.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_event.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border));

                ll_challenge_group.setVisibility(View.GONE);
                ll_message_group.setVisibility(View.GONE);
                ll_user_group.setVisibility(View.GONE);
                ll_news_group.setVisibility(View.VISIBLE);
                ll_event_group.setVisibility(View.GONE);
                ll_default_group.setVisibility(View.GONE);
                bln_group1 = false;
                bln_group2 = false;
                bln_group3 = false;
                bln_group4 = true;
                bln_group5 = false;
                bln_group6 = false;
            }
        });
        //Click Action for Event
        btn_search_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search_event.setTextColor(getResources().getColor(R.color.white));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border_color));
                btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_message.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_user.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_news.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border));

                ll_challenge_group.setVisibility(View.GONE);
                ll_message_group.setVisibility(View.GONE);
                ll_user_group.setVisibility(View.GONE);
                ll_news_group.setVisibility(View.GONE);
                ll_event_group.setVisibility(View.VISIBLE);
                ll_default_group.setVisibility(View.GONE);
                bln_group1 = false;
                bln_group2 = false;
                bln_group3 = false;
                bln_group4 = false;
                bln_group5 = true;
                bln_group6 = false;
            }
        });
        //Click Action for User
        btn_search_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_search_user.setTextColor(getResources().getColor(R.color.white));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border_color));
                btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_message.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_news.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_event.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border));

                ll_challenge_group.setVisibility(View.GONE);
                ll_message_group.setVisibility(View.GONE);
                ll_user_group.setVisibility(View.VISIBLE);
                ll_news_group.setVisibility(View.GONE);
                ll_event_group.setVisibility(View.GONE);
                ll_default_group.setVisibility(View.GONE);
                bln_group1 = false;
                bln_group2 = false;
                bln_group3 = false;
                bln_group4 = false;
                bln_group5 = false;
                bln_group6 = true;
            }
        });
        //--------------------------------------------- Group Card Data View ----------------------------------------------------//
        // Save Search Button
        Button btn_save_filters = (Button) getActivity().findViewById(R.id.button_savesearch);
        // Save stores every group's choices at once, not only the visible group's, then closes the
        // panel and fetches again, and the fetch applies them.
        btn_save_filters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                // Rebuilds each category list from the checked positions; the count label changes
                // only when at least one row is checked, so with none checked it keeps its old
                // text.
                int len_groupchallenge_chal = lv_groupchallenge_chal.getCount();
                SparseBooleanArray challenge_category_checked = lv_groupchallenge_chal.getCheckedItemPositions();
                item_challenge = new ArrayList<String>();
                item_challenge.clear();
                for (int i = 0; i < len_groupchallenge_chal; i++) {
                    if (challenge_category_checked.get(i)) {
                        item_challenge.add(aa_challenge_category.getItem(i));
                        txt_group_challenge_chal_count.setText("(" + item_challenge.size() + ")");
                    }
                }
                int len_groupnews_news = lv_groupnews_news.getCount();
                SparseBooleanArray news_category_checked = lv_groupnews_news.getCheckedItemPositions();
                item_news = new ArrayList<String>();
                item_news.clear();
                for (int i = 0; i < len_groupnews_news; i++) {
                    if (news_category_checked.get(i)) {
                        item_news.add(aa_news_category.getItem(i));
                        txt_group_news_news_count.setText("(" + item_news.size() + ")");
                    }
                }
                int len_groupevent_event = lv_groupevent_event.getCount();
                SparseBooleanArray event_category_checked = lv_groupevent_event.getCheckedItemPositions();
                item_event = new ArrayList<String>();
                item_event.clear();
                for (int i = 0; i < len_groupevent_event; i++) {
                    if (event_category_checked.get(i)) {
                        item_event.add(aa_event_category.getItem(i));
                        txt_group_event_event_count.setText("(" + item_event.size() + ")");
                    }
                }

                // Both branches pass the same arguments. The order is challenge locations,
                // challenge categories, challenge sort, message locations, message sort, user
                // locations, user services, user jobs, news locations, news categories, news
                // dates, news sort, event locations, event categories, event dates, event sort,
                // default locations, default sort; a date pair picked as 2/8/2017 and 20/8/2017 is
                // stored as "2/8/2017-20/8/2017".
                if (bln_group1) {
                    // user filter manager
                    // challenge
                    userfiltermanager.createSearchFilter(aa_cg_hospital.filter_hos_id, item_challenge, String.valueOf(str_challenge_group_sort), aa_mg_hospital.filter_hos_id, String.valueOf(str_message_group_sort), aa_ug_hospital.filter_hos_id, aa_ug_service.filter_serv_id, aa_ug_job.filter_job_id, aa_ng_hospital.filter_hos_id, item_news, str_news_fromdate + "-" + str_news_todate, String.valueOf(str_news_group_sort), aa_eg_hospital.filter_hos_id, item_event, str_event_fromdate + "-" + str_event_todate, String.valueOf(str_event_group_sort), aa_dg_hospital.filter_hos_id,String.valueOf(str_default_group_sort));
                } else {
                    userfiltermanager.createSearchFilter(aa_cg_hospital.filter_hos_id, item_challenge, String.valueOf(str_challenge_group_sort), aa_mg_hospital.filter_hos_id, String.valueOf(str_message_group_sort), aa_ug_hospital.filter_hos_id, aa_ug_service.filter_serv_id, aa_ug_job.filter_job_id, aa_ng_hospital.filter_hos_id, item_news, str_news_fromdate + "-" + str_news_todate, String.valueOf(str_news_group_sort), aa_eg_hospital.filter_hos_id, item_event, str_event_fromdate + "-" + str_event_todate, String.valueOf(str_event_group_sort), aa_dg_hospital.filter_hos_id, String.valueOf(str_default_group_sort));
                }

                // The panel and results are hidden until onPostExecute decides from the search
                // text what to show.
                filter_click = false;
                ll_filter.setVisibility(View.GONE);
                listsearch.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                etx_search_box.setEnabled(true);
                //To clear the all arrays list for challenge, news, video, event and user
                item_challenge.clear();
                item_event.clear();
                item_news.clear();
                aa_dg_hospital.filter_hos_id.clear();
                aa_cg_hospital.filter_hos_id.clear();
                aa_ug_job.filter_job_id.clear();
                aa_ug_service.filter_serv_id.clear();
                aa_eg_hospital.filter_hos_id.clear();
                aa_ug_hospital.filter_hos_id.clear();
                aa_ng_hospital.filter_hos_id.clear();
                analytics_mylist.clear();
                save_flag = false;
                //Execute the Fetch Service
                new AsyncFetch().execute();
            }
        });
        //Reset Filters to Initial Status
        text_reset_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                // Reset wipes every stored filter in the "franciscanfilter" preferences, for all
                // groups, not only the visible one, then writes back the initial state.
                SharedPreferences settings = getActivity().getSharedPreferences("franciscanfilter", Context.MODE_PRIVATE);
                // Clearing happens before createSearchFilter writes the initial values, so no key
                // of the old filter survives.
                settings.edit().clear().apply();
                userfiltermanager.createSearchFilter(null,null,null,null,null,
                        null,null,null,null,null,null,null,null,null,
                        null,null,null,null);
                //logevent - reset filter
                analytics_searchterm = "Search Term Not Applied";

                // The reset event has the same per-group fields as the search event, logged with
                // the choices in place before the reset.
                if (bln_group1) {
                    analytics_contenttype = "All";
                    Bundle params = new Bundle();
                    params.putString("contentType", analytics_contenttype);
                    params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                    params.putString("sort", analytics_sort);
                    params.putString("searchTerm", analytics_searchterm);
                    mFirebaseAnalytics.logEvent("resetFilter", params);
                } else if (bln_group2) {
                    analytics_contenttype = "Challenges";
                    Bundle params = new Bundle();
                    params.putString("contentType", analytics_contenttype);
                    params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                    params.putString("challengeCategory", analytics_category.replace("[", "").replace("]", ""));
                    params.putString("sort", analytics_sort);
                    params.putString("searchTerm", analytics_searchterm);
                    mFirebaseAnalytics.logEvent("resetFilter", params);
                } else if (bln_group3) {
                    // No reset event for the message group
                } else if (bln_group4) {
                    analytics_contenttype = "News";
                    Bundle params = new Bundle();
                    params.putString("contentType", analytics_contenttype);
                    params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                    params.putString("newsCategory", analytics_category.replace("[", "").replace("]", ""));
                    params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                    params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                    params.putString("sort", analytics_sort);
                    params.putString("searchTerm", analytics_searchterm);
                    mFirebaseAnalytics.logEvent("resetFilter", params);
                } else if (bln_group5) {
                    analytics_contenttype = "Events";
                    Bundle params = new Bundle();
                    params.putString("contentType", analytics_contenttype);
                    params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                    params.putString("eventCategory", analytics_category.replace("[", "").replace("]", ""));
                    params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                    params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                    params.putString("sort", analytics_sort);
                    params.putString("searchTerm", analytics_searchterm);
                    mFirebaseAnalytics.logEvent("resetFilter", params);
                } else if (bln_group6) {
                    analytics_contenttype = "Users";
                    Bundle params = new Bundle();
                    params.putString("contentType", analytics_contenttype);
                    params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                    params.putString("searchTerm", analytics_searchterm);
                    mFirebaseAnalytics.logEvent("resetFilter", params);
                }

                // Only bln_group1 is set; the other flags keep their values, which does not matter
                // for the if-else chains, as they test bln_group1 first.
                bln_group1 = true;
                filter_click = false;
                ll_search.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.GONE);
                etx_search_box.setEnabled(true);

                //To clear the all arrays list for challenge, news, video, event and user
                item_challenge.clear();
                item_event.clear();
                item_news.clear();
                aa_dg_hospital.filter_hos_id.clear();
                aa_cg_hospital.filter_hos_id.clear();
                aa_ug_job.filter_job_id.clear();
                aa_eg_hospital.filter_hos_id.clear();
                aa_ug_hospital.filter_hos_id.clear();
                aa_ng_hospital.filter_hos_id.clear();
                // Dates and sort orders go back to their initial values, the date boxes are emptied
                // and no sort is ticked, so the next save writes none of the old ones back. The sort
                // buttons are cleared first, as unticking one reports its id to the listener.
                rg_default_group_sortby.clearCheck();
                rg_challenge_group_sortby.clearCheck();
                rg_msg_group_sortby.clearCheck();
                rg_news_group_sortby.clearCheck();
                rg_event_group_sortby.clearCheck();
                // Nulls make the next Save store "null-null" for both date pairs, the same as
                // dates never picked.
                str_news_fromdate = str_news_todate = str_event_fromdate = str_event_todate = null;
                str_default_group_sort = str_challenge_group_sort = str_message_group_sort = str_news_group_sort = str_event_group_sort = "0";
                edittext_groupnews_fromdate.setText("");
                edittext_groupnews_todate.setText("");
                edittext_groupevent_fromdate.setText("");
                edittext_groupevent_todate.setText("");
                //highlight color
                btn_search_user.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_user.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_message.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_message.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_news.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_news.setBackground(getResources().getDrawable(R.drawable.button_border));
                btn_search_event.setTextColor(getResources().getColor(R.color.light_blue));
                btn_search_event.setBackground(getResources().getDrawable(R.drawable.button_border));

                // The analytics values go back to their placeholders, so the first events after
                // the reset carry none of the old choices.
                save_flag = true;
                analytics_contenttype = "All";
                analytics_location = "Filter Not Applied";
                analytics_sort = "Filter Not Applied";
                analytics_category = "Filter Not Applied";
                analytics_searchterm = "Search Term Not Applied";
                analytics_startdate = "Filter Not Applied";
                analytics_enddate = "Filter Not Applied";
                // Runs the whole setup again: new adapters over new lists, new listeners on the
                // same views and a new fetch that reads the cleared filter.
                getsearchcontent();
            }
        });
        //End Action for Filter Action
        //-----------------------------------------------------------------------------------------------------------------------------//
       /* Filters Intention for User, Event, News, Challenge, Video*/
        //Group Data
        //Card Data View
        txt_group_default_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group1_hos_count);
        txt_group_challenge_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group2_hos_count);
        txt_group_challenge_chal_count = (TextView) getActivity().findViewById(R.id.txt_card_group2_chal_count);
        txt_group_msg_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group3_hos_count);
        txt_group_news_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group5_hos_count);
        txt_group_news_news_count = (TextView) getActivity().findViewById(R.id.txt_card_group5_news_count);
        txt_group_user_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group4_hos_count);
        txt_group_user_ser_count = (TextView) getActivity().findViewById(R.id.txt_card_group4_ser_count);
        txt_group_user_job_count = (TextView) getActivity().findViewById(R.id.txt_card_group4_job_count);
        txt_group_event_hos_count = (TextView) getActivity().findViewById(R.id.txt_card_group6_hos_count);
        txt_group_event_event_count = (TextView) getActivity().findViewById(R.id.txt_card_group6_event_count);
        txt_group_default_hos_count.setText("( 0 )");
        txt_group_challenge_hos_count.setText("( 0 )");
        txt_group_challenge_chal_count.setText("( 0 )");
        txt_group_msg_hos_count.setText("( 0 )");
        txt_group_user_hos_count.setText("( 0 )");
        txt_group_user_ser_count.setText("( 0 )");
        txt_group_user_job_count.setText("( 0 )");
        txt_group_news_hos_count.setText("( 0 )");
        txt_group_news_news_count.setText("( 0 )");
        txt_group_event_hos_count.setText("( 0 )");
        txt_group_event_event_count.setText("( 0 )");

//---------------------- Group First ---------------------------------------------------//
        final ImageView image_card_group1_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group1_hos_expcoll);
        final ImageView image_card_group1_sortby_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group1_sortby_expcoll);
        final CardView cv_default_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group1_hospital);
        final CardView cv_default_group_sortby = (CardView) getActivity().findViewById(R.id.card_view_group1_sortby);
        rg_default_group_sortby = (RadioGroup) getActivity().findViewById(R.id.radigroup_group1_sortby);
        lv_groupdefault_hospital = (ListView) getActivity().findViewById(R.id.lv_group1_hospital);

        //Hospital List
        aa_dg_hospital = new FilterHospitalDefaultGroupArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_defaultgroup_hos);
        lv_groupdefault_hospital.setAdapter(aa_dg_hospital);
        // Sized to show every row, because the list sits inside the scrolling filter panel.
        setListViewHeightBasedOnChildren(lv_groupdefault_hospital);

        // Card Layout - Collapse
        cv_default_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group1_card1) {
                    lv_groupdefault_hospital.setVisibility(View.GONE);
                    bln_group1_card1 = false;
                    image_card_group1_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupdefault_hospital.setVisibility(View.VISIBLE);
                    bln_group1_card1 = true;
                    image_card_group1_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });

        // Sort By
        cv_default_group_sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group1_card2) {
                    rg_default_group_sortby.setVisibility(View.GONE);
                    bln_group1_card2 = false;
                    image_card_group1_sortby_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    rg_default_group_sortby.setVisibility(View.VISIBLE);
                    bln_group1_card2 = true;
                    image_card_group1_sortby_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });

        // Sort By Group
        rg_default_group_sortby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_group1_mostrecent:
                        str_default_group_sort = "0";
                        break;
                    case R.id.rbt_group1_oldest:
                        str_default_group_sort = "1";
                        break;
                }
            }
        });
//------------------------------- Group Second -------------------------------------------//
        final ImageView image_card_group2_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group2_hos_expcoll);
        final ImageView image_card_group2_chall_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group2_chall_expcoll);
        final ImageView image_card_group2_sortby_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group2_sortby_expcoll);
        final CardView cv_challenge_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group2_hospital);
        final CardView cv_challenge_group_challenge = (CardView) getActivity().findViewById(R.id.card_view_group2_cahllenge);
        final CardView cv_challenge_group_sortby = (CardView) getActivity().findViewById(R.id.card_view_group2_sortby);
        rg_challenge_group_sortby = (RadioGroup) getActivity().findViewById(R.id.radigroup_group2_sortby);
        lv_groupchallenge_hospital = (ListView) getActivity().findViewById(R.id.lv_group2_hospital);
        lv_groupchallenge_chal = (ListView) getActivity().findViewById(R.id.lv_group2_chal);

        //Hospital List
        aa_cg_hospital = new FilterHospitalChallengeGroupArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_challengegroup_hos);
        lv_groupchallenge_hospital.setAdapter(aa_cg_hospital);
        setListViewHeightBasedOnChildren(lv_groupchallenge_hospital);

        // Challenge categories
        str_array_challenge = getResources().getStringArray(R.array.challenge_categories);
        aa_challenge_category = new ArrayAdapter<String>(getContext(), R.layout.search_filter_item, str_array_challenge);
        lv_groupchallenge_chal.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_groupchallenge_chal.setAdapter(aa_challenge_category);
        MyFranciscanUtil.setCategoryListViewHeightBasedOnChildren(lv_groupchallenge_chal);
        // In multiple choice mode the ListView toggles the row before calling this listener, so
        // isChecked gives the new state; remove takes out the first equal name, keeping the list
        // free of repeats.
        lv_groupchallenge_chal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedTextView chkview = (CheckedTextView) view;
                if (chkview.isChecked()) {
                    item_challenge.add(aa_challenge_category.getItem(position));
                    txt_group_challenge_chal_count.setText("(" + item_challenge.size() + ")");
                } else {
                    item_challenge.remove(aa_challenge_category.getItem(position));
                    txt_group_challenge_chal_count.setText("(" + item_challenge.size() + ")");
                }
            }
        });
        // Card Layout - Collapse
        // Hospital
        cv_challenge_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group2_card1) {
                    lv_groupchallenge_hospital.setVisibility(View.GONE);
                    bln_group2_card1 = false;
                    image_card_group2_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupchallenge_hospital.setVisibility(View.VISIBLE);
                    bln_group2_card1 = true;
                    image_card_group2_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Challenge
        cv_challenge_group_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group2_card2) {
                    lv_groupchallenge_chal.setVisibility(View.GONE);
                    bln_group2_card2 = false;
                    image_card_group2_chall_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupchallenge_chal.setVisibility(View.VISIBLE);
                    bln_group2_card2 = true;
                    image_card_group2_chall_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sort By
        cv_challenge_group_sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group2_card3) {
                    rg_challenge_group_sortby.setVisibility(View.GONE);
                    bln_group2_card3 = false;
                    image_card_group2_sortby_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    rg_challenge_group_sortby.setVisibility(View.VISIBLE);
                    bln_group2_card3 = true;
                    image_card_group2_sortby_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sort By Group
        rg_challenge_group_sortby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_group2_mostrecent:
                        str_challenge_group_sort = "0";
                        break;
                    case R.id.rbt_group2_oldest:
                        str_challenge_group_sort = "1";
                        break;
                }
            }
        });

//------------------------------- Group Three -------------------------------------------//
        final ImageView image_card_group3_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group3_hos_expcoll);
        final ImageView image_card_group3_sortby_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group3_sortby_expcoll);
        final CardView cv_msg_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group3_hospital);
        final CardView cv_msg_group_sortby = (CardView) getActivity().findViewById(R.id.card_view_group3_sortby);
        rg_msg_group_sortby = (RadioGroup) getActivity().findViewById(R.id.radigroup_group3_sortby);
        lv_groupmsg_hospital = (ListView) getActivity().findViewById(R.id.lv_group3_hospital);
        //Hospital List
        aa_mg_hospital = new FilterHospitalMessageGroupArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_msggroup_hos);
        lv_groupmsg_hospital.setAdapter(aa_mg_hospital);
        setListViewHeightBasedOnChildren(lv_groupmsg_hospital);
        // Card Layout - Collapse
        // Hospital
        cv_msg_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group3_card1) {
                    lv_groupmsg_hospital.setVisibility(View.GONE);
                    bln_group3_card1 = false;
                    image_card_group3_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupmsg_hospital.setVisibility(View.VISIBLE);
                    bln_group3_card1 = true;
                    image_card_group3_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sortby
        cv_msg_group_sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group3_card2) {
                    rg_msg_group_sortby.setVisibility(View.GONE);
                    bln_group3_card2 = false;
                    image_card_group3_sortby_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    rg_msg_group_sortby.setVisibility(View.VISIBLE);
                    bln_group3_card2 = true;
                    image_card_group3_sortby_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sort By Group
        rg_msg_group_sortby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_group3_mostrecent:
                        str_message_group_sort = "0";
                        break;
                    case R.id.rbt_group3_oldest:
                        str_message_group_sort = "1";
                        break;
                }
            }
        });
//------------------------------- Group Four -------------------------------------------//
        final ImageView image_card_group4_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group4_hos_expcoll);
        final ImageView image_card_group4_ser_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group4_ser_expcoll);
        final ImageView image_card_group4_job_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group4_job_expcoll);
        final CardView cv_user_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group4_hospital);
        final CardView cv_user_group_service = (CardView) getActivity().findViewById(R.id.card_view_group4_service);
        final CardView cv_user_group_job = (CardView) getActivity().findViewById(R.id.card_view_group4_job);
        lv_groupuser_hospital = (ListView) getActivity().findViewById(R.id.lv_group4_hospital);
        lv_groupuser_service = (ListView) getActivity().findViewById(R.id.lv_group4_service);
        lv_groupuser_job = (ListView) getActivity().findViewById(R.id.lv_group4_job);
        //Hospital List
        aa_ug_hospital = new FilterUserGroupHospitalArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_usergroup_hos);
        lv_groupuser_hospital.setAdapter(aa_ug_hospital);
        setListViewHeightBasedOnChildren(lv_groupuser_hospital);
        // Service List
        aa_ug_service = new FilterUserGroupServiceArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_usergroup_service);
        lv_groupuser_service.setAdapter(aa_ug_service);
        setListViewHeightBasedOnChildren(lv_groupuser_service);

        // Job Title List
        aa_ug_job = new FilterUserGroupJobArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_usergroup_job);
        // The job list is given its adapter but not the row-height fitting the other lists
        // receive.
        lv_groupuser_job.setAdapter(aa_ug_job);
        // Card Layout - Collapse
        // Hospital
        cv_user_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group4_card1) {
                    lv_groupuser_hospital.setVisibility(View.GONE);
                    bln_group4_card1 = false;
                    image_card_group4_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupuser_hospital.setVisibility(View.VISIBLE);
                    bln_group4_card1 = true;
                    image_card_group4_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }

            }
        });
        // Service
        cv_user_group_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group4_card2) {
                    lv_groupuser_service.setVisibility(View.GONE);
                    bln_group4_card2 = false;
                    image_card_group4_ser_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupuser_service.setVisibility(View.VISIBLE);
                    bln_group4_card2 = true;
                    image_card_group4_ser_expcoll.setImageResource(R.drawable.ic_context_minus);

                }
            }
        });
        // Job Title
        cv_user_group_job.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group4_card3) {
                    lv_groupuser_job.setVisibility(View.GONE);
                    bln_group4_card3 = false;
                    image_card_group4_job_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupuser_job.setVisibility(View.VISIBLE);
                    bln_group4_card3 = true;
                    image_card_group4_job_expcoll.setImageResource(R.drawable.ic_context_minus);

                }
            }
        });

        // Collect news and event dates and event sessions for the date pickers
        str_array_news_date = new ArrayList<Long>();
        str_array_event_date = new ArrayList<Long>();
        str_array_event_session = new ArrayList<>();
        if (newsEventItems != null) {
            // For a non-null list this test is always true.
            if (!newsEventItems.equals(null)) {
                for (int newseventcount = 0; newseventcount < newsEventItems.size(); newseventcount++) {
                    if (newsEventItems.get(newseventcount).getNewsEventTitle().equals("news")) {
                        // Publication dates are parsed as "MMMM dd, yyyy" in UTC, so "August 02,
                        // 2017" becomes midnight UTC of 2 August 2017.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // "August 02, 2017"
                        str_array_news_date.add(System.currentTimeMillis());
                        try {
                            timeInMillisecondsnews = sdf.parse(newsEventItems.get(newseventcount).getPubDate()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Duplicate days are skipped; a failed parse reuses the previous item's
                        // value.
                        if (!str_array_news_date.contains(timeInMillisecondsnews)) {
                            str_array_news_date.add(timeInMillisecondsnews);
                        }
                        // Stored on the item as text; the news date filter in onPostExecute parses
                        // it back with Long.parseLong.
                        newsEventItems.get(newseventcount).setTempNewsDate(String.valueOf(timeInMillisecondsnews));
                        // Sorting inside the loop keeps the list ordered after each item; only its
                        // first and last entries are read later.
                        Collections.sort(str_array_news_date);
                    } else if (newsEventItems.get(newseventcount).getNewsEventTitle().equals("events")) {
                        ArrayList<String> temp_session_list = new ArrayList<>();
                        ArrayList<String> temp_event_date_list = new ArrayList<>();
                        // Each session gives a display string for the session lists and its start
                        // day for the item's date field.
                        for (int sessioncount = 0; sessioncount < newsEventItems.get(newseventcount).getSessions().size(); sessioncount++) {
                            // session array
                            String final_session_time;
                            String starting_time = newsEventItems.get(newseventcount).getSessions().get(sessioncount).getStartsOn();
                            String ending_time = newsEventItems.get(newseventcount).getSessions().get(sessioncount).getEndsOn();
                            // "All Day" is matched without regard to case, but replace only swaps
                            // the exact text "All Day"; start and end are both built from the
                            // start string, so an all-day session shows one time twice.
                            if (starting_time.toLowerCase().contains("All Day".toLowerCase())) {
                                String str_tm_replace = starting_time.replace("All Day", "12:00:00");
                                // converttime receives the event's own timezone but shows the time
                                // as the server sent it, not shifted into that zone or the device's.
                                starting_time = MyFranciscanUtil.converttime(str_tm_replace, newsEventItems.get(newseventcount).getTimezone());
                                ending_time = MyFranciscanUtil.converttime(str_tm_replace, newsEventItems.get(newseventcount).getTimezone());
                            } else {
                                starting_time = MyFranciscanUtil.converttime(starting_time, newsEventItems.get(newseventcount).getTimezone());
                                ending_time = MyFranciscanUtil.converttime(ending_time, newsEventItems.get(newseventcount).getTimezone());
                            }
                            // For example "09:00 AM - 11:00 AM" if converttime returned those
                            // values; the string is kept per item and, without repeats, in the
                            // shared session list.
                            final_session_time = starting_time + " - " + ending_time;
                            // String array list
                            temp_session_list.add(final_session_time);
                            if (!str_array_event_session.contains(final_session_time)) {
                                str_array_event_session.add(final_session_time);
                            }
                            // Date Array
                            SimpleDateFormat sdf_startdate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            sdf_startdate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // As with news, the current time is added once per session so the
                            // event picker range reaches now.
                            str_array_event_date.add(System.currentTimeMillis());
                            try {
                                // SimpleDateFormat.parse reads only the leading yyyy-MM-dd and
                                // ignores any time after it, so the start yields the day at
                                // midnight UTC.
                                timeInMillisecondsevents = sdf_startdate.parse(newsEventItems.get(newseventcount).getSessions().get(sessioncount).getStartsOn()).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Only the day of each session's start (midnight UTC, as news dates)
                            // is stored per item, so a window ending on that day keeps it. End
                            // times feed only the shared range list.
                            temp_event_date_list.add(String.valueOf(timeInMillisecondsevents));
                            if (!str_array_event_date.contains(timeInMillisecondsevents)) {
                                str_array_event_date.add(timeInMillisecondsevents);
                            }
                            SimpleDateFormat sdf_enddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            sdf_enddate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                // The full end timestamp is parsed in UTC and only widens the
                                // picker range.
                                timeInMillisecondsevents = sdf_enddate.parse(newsEventItems.get(newseventcount).getSessions().get(sessioncount).getEndsOn()).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!str_array_event_date.contains(timeInMillisecondsevents)) {
                                str_array_event_date.add(timeInMillisecondsevents);
                            }
                        }
                        // These per-item lists are what the event filter reads, one start day per
                        // session.
                        newsEventItems.get(newseventcount).setTempsession(temp_session_list);
                        newsEventItems.get(newseventcount).setTempEventDate(temp_event_date_list);
                        // Sorting after each event keeps both lists ordered; sessions sort as
                        // text.
                        Collections.sort(str_array_event_session);
                        Collections.sort(str_array_event_date);
                    }
                }
                try {
                    // News Date
                    mindate_news_from = str_array_news_date.get(0);
                    maxdate_news_from = str_array_news_date.get(str_array_news_date.size() - 1);
                    mindate_news_to = str_array_news_date.get(0);
                    maxdate_news_to = str_array_news_date.get(str_array_news_date.size() - 1);
                    // Event Date
                    mindate_event_from = str_array_event_date.get(0);
                    maxdate_event_from = str_array_event_date.get(str_array_event_date.size() - 1);
                    mindate_event_to = str_array_event_date.get(0);
                    maxdate_event_to = str_array_event_date.get(str_array_event_date.size() - 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
//------------------------------- Group Five -------------------------------------------//
        final ImageView image_card_group5_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group5_hos_expcoll);
        final ImageView image_card_group5_news_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group5_news_expcoll);
        final ImageView image_card_group5_date_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group5_date_expcoll);
        final ImageView image_card_group5_sortby_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group5_sortby_expcoll);
        final CardView cv_news_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group5_hospital);
        final CardView cv_news_group_news = (CardView) getActivity().findViewById(R.id.card_view_group5_news);
        final CardView cv_news_group_date = (CardView) getActivity().findViewById(R.id.card_view_group5_date);
        final CardView cv_news_group_sortby = (CardView) getActivity().findViewById(R.id.card_view_group5_sortby);
        lv_groupnews_hospital = (ListView) getActivity().findViewById(R.id.lv_group5_hospital);
        lv_groupnews_news = (ListView) getActivity().findViewById(R.id.lv_group5_news);
        final LinearLayout ll_groupnews_date = (LinearLayout) getActivity().findViewById(R.id.ll_news_group_date);
        rg_news_group_sortby = (RadioGroup) getActivity().findViewById(R.id.radigroup_group5_sortby);
        edittext_groupnews_fromdate = (EditText) getActivity().findViewById(R.id.edt_news_group_from_date);
        edittext_groupnews_todate = (EditText) getActivity().findViewById(R.id.edt_news_group_to_date);
        //Hospital List
        aa_ng_hospital = new FilterHospitalNewsGroupArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_newsgroup_hos);
        lv_groupnews_hospital.setAdapter(aa_ng_hospital);
        setListViewHeightBasedOnChildren(lv_groupnews_hospital);

        // News categories
        str_array_news = getResources().getStringArray(R.array.news_categories);
        aa_news_category = new ArrayAdapter<String>(getContext(), R.layout.search_filter_item, str_array_news);
        lv_groupnews_news.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_groupnews_news.setAdapter(aa_news_category);
        MyFranciscanUtil.setCategoryListViewHeightBasedOnChildren(lv_groupnews_news);

        lv_groupnews_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedTextView chkview = (CheckedTextView) view;
                if (chkview.isChecked()) {
                    item_news.add(aa_news_category.getItem(position));
                    txt_group_news_news_count.setText("(" + item_news.size() + ")");
                } else {
                    item_news.remove(aa_news_category.getItem(position));
                    txt_group_news_news_count.setText("(" + item_news.size() + ")");
                }
            }
        });
        //From Date
        edittext_groupnews_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Months from the picker start at zero, hence the +1: 2 August 2017 gives
                        // "2/8/2017", the same text the filter parses with d/M/yyyy.
                        edittext_groupnews_fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_news_fromdate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The picked day at midnight UTC becomes the to picker's minimum;
                            // picking 5/8/2017 means the to date can be no earlier than 5 August.
                            mindate_news_to = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                // Bounds are millisecond values from the date loop or from the other picker's last
                // choice.
                datePickerDialog.getDatePicker().setMaxDate(maxdate_news_from);
                datePickerDialog.getDatePicker().setMinDate(mindate_news_from);
                datePickerDialog.show();
            }
        });
        // To Date
        edittext_groupnews_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        edittext_groupnews_todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_news_todate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The picked end day becomes the from picker's maximum, so a later
                            // from date cannot be picked.
                            maxdate_news_from = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(maxdate_news_to);
                datePickerDialog.getDatePicker().setMinDate(mindate_news_to);
                datePickerDialog.show();
            }
        });
        // Card Layout - Collapse
        // Hospital
        cv_news_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group5_card1) {
                    lv_groupnews_hospital.setVisibility(View.GONE);
                    bln_group5_card1 = false;
                    image_card_group5_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupnews_hospital.setVisibility(View.VISIBLE);
                    bln_group5_card1 = true;
                    image_card_group5_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // News
        cv_news_group_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group5_card2) {
                    lv_groupnews_news.setVisibility(View.GONE);
                    bln_group5_card2 = false;
                    image_card_group5_news_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupnews_news.setVisibility(View.VISIBLE);
                    bln_group5_card2 = true;
                    image_card_group5_news_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        //Date
        cv_news_group_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group5_card3) {
                    ll_groupnews_date.setVisibility(View.GONE);
                    bln_group5_card3 = false;
                    image_card_group5_date_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    ll_groupnews_date.setVisibility(View.VISIBLE);
                    bln_group5_card3 = true;
                    image_card_group5_date_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sort By
        cv_news_group_sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group5_card4) {
                    rg_news_group_sortby.setVisibility(View.GONE);
                    bln_group5_card4 = false;
                    image_card_group5_sortby_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    rg_news_group_sortby.setVisibility(View.VISIBLE);
                    bln_group5_card4 = true;
                    image_card_group5_sortby_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });

        // Sort By Group
        rg_news_group_sortby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_group5_mostrecent:
                        str_news_group_sort = "0";
                        break;
                    case R.id.rbt_group5_oldest:
                        str_news_group_sort = "1";
                        break;
                }
            }
        });
        //------------------------------- Group Six -------------------------------------------//
        final ImageView image_card_group6_hos_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group6_hos_expcoll);
        final ImageView image_card_group6_event_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group6_event_expcoll);
        final ImageView image_card_group6_date_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group6_date_expcoll);
        final ImageView image_card_group6_sortby_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group6_sortby_expcoll);
        final ImageView image_card_group6_session_expcoll = (ImageView) getActivity().findViewById(R.id.img_card_group6_session_expcoll);
        final CardView cv_event_group_hospital = (CardView) getActivity().findViewById(R.id.card_view_group6_hospital);
        final CardView cv_event_group_event = (CardView) getActivity().findViewById(R.id.card_view_group6_event);
        final CardView cv_event_group_date = (CardView) getActivity().findViewById(R.id.card_view_group6_date);
        final CardView cv_event_group_sortby = (CardView) getActivity().findViewById(R.id.card_view_group6_sortby);
        lv_groupevent_hospital = (ListView) getActivity().findViewById(R.id.lv_group6_hospital);
        lv_groupevent_event = (ListView) getActivity().findViewById(R.id.lv_group6_event);
        lv_groupevent_session = (ListView) getActivity().findViewById(R.id.lv_group6_session);
        final LinearLayout ll_groupevent_date = (LinearLayout) getActivity().findViewById(R.id.ll_event_group_date);
        rg_event_group_sortby = (RadioGroup) getActivity().findViewById(R.id.radigroup_group6_sortby);
        edittext_groupevent_fromdate = (EditText) getActivity().findViewById(R.id.edt_event_group_from_date);
        edittext_groupevent_todate = (EditText) getActivity().findViewById(R.id.edt_event_group_to_date);


        //Hospital List
        aa_eg_hospital = new FilterHospitalEventGroupArrayAdapter(getContext(), R.layout.filter_default_group_hospital_item, arraylist_eventgroup_hos);
        lv_groupevent_hospital.setAdapter(aa_eg_hospital);
        setListViewHeightBasedOnChildren(lv_groupevent_hospital);

        // Event
        str_array_event = getResources().getStringArray(R.array.event_categories);
        aa_event_category = new ArrayAdapter<String>(getContext(), R.layout.search_filter_item, str_array_event);
        lv_groupevent_event.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_groupevent_event.setAdapter(aa_event_category);
        MyFranciscanUtil.setCategoryListViewHeightBasedOnChildren(lv_groupevent_event);

        lv_groupevent_event.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedTextView chkview = (CheckedTextView) view;
                if (chkview.isChecked()) {
                    item_event.add(aa_event_category.getItem(position));
                    txt_group_event_event_count.setText("(" + item_event.size() + ")");
                } else {
                    item_event.remove(aa_event_category.getItem(position));
                    txt_group_event_event_count.setText("(" + item_event.size() + ")");
                }
            }
        });
        //From Date
        edittext_groupevent_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same d/M/yyyy text as the news pickers; the picked day becomes the event
                        // to picker's minimum.
                        edittext_groupevent_fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_event_fromdate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            mindate_event_to = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(maxdate_event_from);
                datePickerDialog.getDatePicker().setMinDate(mindate_event_from);
                datePickerDialog.show();
            }
        });
        // To Date
        edittext_groupevent_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        edittext_groupevent_todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_event_todate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The picked end day becomes the event from picker's maximum.
                            maxdate_event_from = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(maxdate_event_to);
                datePickerDialog.getDatePicker().setMinDate(mindate_event_to);
                datePickerDialog.show();
            }
        });
        // Card Layout - Collapse
        // Hospital
        cv_event_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group6_card1) {
                    lv_groupevent_hospital.setVisibility(View.GONE);
                    bln_group6_card1 = false;
                    image_card_group6_hos_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupevent_hospital.setVisibility(View.VISIBLE);
                    bln_group6_card1 = true;
                    image_card_group6_hos_expcoll.setImageResource(R.drawable.ic_context_minus);
                }

            }
        });
        // Event
        cv_event_group_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bln_group6_card2) {
                    lv_groupevent_event.setVisibility(View.GONE);
                    bln_group6_card2 = false;
                    image_card_group6_event_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    lv_groupevent_event.setVisibility(View.VISIBLE);
                    bln_group6_card2 = true;
                    image_card_group6_event_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });

        //Date
        cv_event_group_date.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                if (bln_group6_card3) {

                    ll_groupevent_date.setVisibility(View.GONE);

                    bln_group6_card3 = false;

                    image_card_group6_date_expcoll.setImageResource(R.drawable.ic_context_plus);

                } else {

                    ll_groupevent_date.setVisibility(View.VISIBLE);

                    bln_group6_card3 = true;

                    image_card_group6_date_expcoll.setImageResource(R.drawable.ic_context_minus);

                }
            }
        });

        // Sort By
        cv_event_group_sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event sort card uses the card5 flag; card4 is not toggled by any handler
                // here.
                if (bln_group6_card5) {
                    rg_event_group_sortby.setVisibility(View.GONE);
                    bln_group6_card5 = false;
                    image_card_group6_sortby_expcoll.setImageResource(R.drawable.ic_context_plus);
                } else {
                    rg_event_group_sortby.setVisibility(View.VISIBLE);
                    bln_group6_card5 = true;
                    image_card_group6_sortby_expcoll.setImageResource(R.drawable.ic_context_minus);
                }
            }
        });
        // Sort By Group
        rg_event_group_sortby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_group6_mostrecent:
                        str_event_group_sort = "0";
                        break;
                    case R.id.rbt_group6_oldest:
                        str_event_group_sort = "1";
                        break;
                }
            }
        });

        //logEvent - search
        searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());
        if (searched_text.length() > 0) {
            //logEvent - Search Screen
            Bundle analytics_params = new Bundle();
            analytics_params.putString("screenName", "search:" + searched_text);
            mFirebaseAnalytics.logEvent("screenView", analytics_params);
            //logevent - search
            analytics_searchterm = searched_text;
            if (bln_group1) {
                analytics_contenttype = "All";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);
            } else if (bln_group2) {
                analytics_contenttype = "Challenges";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                params.putString("challengeCategory", analytics_category.replace("[", "").replace("]", ""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);
            } else if (bln_group3) {
                // No search filter event for the message group
            } else if (bln_group4) {
                analytics_contenttype = "News";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                params.putString("newsCategory", analytics_category.replace("[", "").replace("]", ""));
                params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);
            } else if (bln_group5) {
                analytics_contenttype = "Events";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                params.putString("eventCategory", analytics_category.replace("[", "").replace("]", ""));
                params.putString("startDate", analytics_startdate.replace("[", "").replace("]", ""));
                params.putString("endDate", analytics_enddate.replace("[", "").replace("]", ""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);
            } else if (bln_group6) {
                analytics_contenttype = "Users";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[", "").replace("]", ""));
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);
            }
            search_arrayadapter.getFilter().filter(searched_text);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the highlighted search item stays visible, marking this screen as the current one
        // in the menu.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem feeditm=menu.findItem(R.id.gbm_feed);
        MenuItem searchitm=menu.findItem(R.id.gbm_search);
        MenuItem searchselected=menu.findItem(R.id.gbm_search_selected);
        MenuItem feedselected=menu.findItem(R.id.gbm_feed_selected);
        searchselected.setVisible(true);
        feeditm.setVisible(false);
        searchitm.setVisible(false);
        feedselected.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.gbm_search_selected:
                // The highlighted search item closes this screen by popping the back stack at
                // once.
                getFragmentManager().popBackStackImmediate();
                break;
            case android.R.id.home:
                // The home button is consumed with no action.
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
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
        // The lifecycle overrides from here on only call through and log under the same tag.
        Log.i("NED", "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("NED", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("NED", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("NED", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("NED", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("NED", "onDetach");
    }

    /**
     * Fits a ListView to its full content by measuring every row, so the whole list shows inside a
     * scrolling parent. For three rows measured at 40 px with 4 px top and bottom padding and a 2
     * px divider, the height is 3 × 48 + 2 × 2 = 148.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes two UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingTop() + listItem.getPaddingBottom();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider term counts the gaps between rows, one fewer than the row count.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A stored learn-more target switches the home activity's tab: home 0, challenges 1,
            // myfranciscan 2, more 3; any other value does nothing, and onActivityCreated clears
            // the key.
            SharedPreferences learnmore_temp = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
            String learnmore_target = learnmore_temp.getString("temp_learn_more", null);
            if (learnmore_target != null) {
                if (learnmore_target.equals("home")) {
                    // The cast needs the hosting context to be MyFranciscanHomeActivity; otherwise
                    // the exception is caught below and no tab changes.
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(0);
                } else if (learnmore_target.equals("more")) {
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(3);
                } else if (learnmore_target.equals("myfranciscan")) {
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(2);
                } else if (learnmore_target.equals("challenges")) {
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    activity.myfranciscan_tabhost.setCurrentTab(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetch-and-apply task: onPreExecute runs on the calling thread inside execute, doInBackground
     * on a worker thread, and onPostExecute later on the main thread, where all filtering, adapter
     * setup and restoring of choices happens.
     */
    public class AsyncFetch extends AsyncTask<Object, Object, String> {
        ProgressDialog pdLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is created here and dismissed at the end of onPostExecute.
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();

            // Fresh category lists; onPostExecute later replaces them again with lists rebuilt
            // from the stored preferences.
            item_challenge = new ArrayList<String>();
            item_challenge.clear();
            item_event = new ArrayList<String>();
            item_event.clear();
            item_news = new ArrayList<String>();
            item_news.clear();

            // New lists for every panel on each fetch; the adapters getsearchcontent builds next
            // hold these instances.
            arraylist_defaultgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_challengegroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_msggroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_newsgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_eventgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_service = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_job  = new ArrayList<HospitalSpinnerModel>();

            // Each table read has its own try, so a failure leaves only that table's list empty.
            try {
                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());

                my_lc_data.open();
                Cursor cursor = my_lc_data.getAllLabels("locationlist");
                if(cursor.getCount() != 0){
                    if (cursor.moveToFirst()) {
                        do {
                            if(cursor.getString(cursor.getColumnIndex("name")) != null &&
                                    !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {

                                // Each qualifying location row adds an id and display-name model
                                // to six lists, one per panel that has a location card; the name
                                // passes through MyFranciscanUtil.removeWordsnull first.
                                arraylist_defaultgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_challengegroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_msggroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_newsgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_eventgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_usergroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                            }
                        } while (cursor.moveToNext());

                    }
                    my_lc_data.close();
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());

                my_lc_data.open();
                // Service rows use the "sid" column for the id, and every row is kept, with no
                // name test.
                Cursor cursor = my_lc_data.getAllLabels("servicelist");
                if(cursor.getCount() != 0){
                    if (cursor.moveToFirst()) {
                        do {
                            arraylist_usergroup_service.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("sid")), cursor.getString(cursor.getColumnIndex("name"))));

                        } while (cursor.moveToNext());

                    }
                    my_lc_data.close();
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());

                my_lc_data.open();
                // Job rows use the "jid" column for the id, and every row is kept.
                Cursor cursor = my_lc_data.getAllLabels("joblist");
                if(cursor.getCount() != 0){
                    if (cursor.moveToFirst()) {
                        do {

                            arraylist_usergroup_job.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("jid")), cursor.getString(cursor.getColumnIndex("name"))));

                        } while (cursor.moveToNext());

                    }
                    my_lc_data.close();
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        @Override
        protected String doInBackground(Object... params) {

            HttpURLConnection urlConnection;

            String response = "";
            try {
                // The request URL comes from a string resource; the body is JSON sent with POST.
                URL url = new URL(getContext().getResources().getString(R.string.get_user_list));


                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                // This reads the session and filter managers, which must be set before the task
                // runs; onActivityCreated sets them.
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                // The job selection is read under the key "user_group_newsid"; the restore step
                // reads it under the same key.
                HashMap<String, String> user_filter_hospital = userfiltermanager.getSearchFilter("user_group_hospitalid");
                HashMap<String, String> user_filter_service = userfiltermanager.getSearchFilter("user_group_serviceid");
                HashMap<String, String> user_filter_job = userfiltermanager.getSearchFilter("user_group_newsid");

                // Runs on the worker thread: the stored user location choice sets
                // analytics_category to "All" when no choice is stored or it holds "all",
                // otherwise the location names fill analytics_location.
                String anl_hospital_pref = user_filter_hospital.get("user_group_hospitalid");
                if(anl_hospital_pref == null){
                    analytics_category= "All";
                }else{
                    // Stored lists are parsed by cutting the first and last characters and
                    // splitting on ", ", so "[12, 34]" gives ["12", "34"] and "[]" gives [""].
                    List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                    if(lst_cat.contains("all")){
                        analytics_category = "All";
                    }else{
                        // Each selected location id is looked up on its own, and every matching
                        // name is appended to analytics_mylist, emptied first so that names of
                        // earlier runs are not kept.
                        analytics_mylist.clear();
                        for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                            MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());

                            my_lc_data.open();
                            // Each id is looked up in the location table by its "lid" column; ids
                            // with no row add no name.
                            Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                            if(cursor.getCount() != 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));

                                    } while (cursor.moveToNext());

                                }
                                my_lc_data.close();
                            }
                            cursor.close();
                        }
                        if(analytics_mylist.size()>0){
                            analytics_location= String.valueOf(analytics_mylist);
                        }else{
                            analytics_location= "Filter Not Applied";
                        }
                    }
                }
                // The stored values go into the body unquoted, so a stored "[3, 7]" becomes a JSON
                // array and a missing value the word null, giving for example {"session_key":
                // "...", "jobs": [3, 7], "service_lines": null, "locations": [12]}.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"jobs\": " + user_filter_job.get("user_group_newsid") + ",\n" +
                        "  \"service_lines\": " + user_filter_service.get("user_group_serviceid") + ",\n" +
                        "  \"locations\": " + user_filter_hospital.get("user_group_hospitalid") + "\n" +
                        "}");

                // The writer is flushed and closed before the response code is read, which
                // completes the request body.
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                // readLine drops line breaks and the lines are joined, which leaves JSON meaning
                // unchanged.
                while((temp = bufferedReader.readLine()) != null){
                    response += temp;
                }

            } catch (IOException e) {
                // An IOException returns whatever had been read, an empty string when nothing was.
                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            // Only JSONException is caught at this level; the per-group blocks catch their own
            // exceptions, and the restore steps after this try run either way.
            try {
                //Make List Clear First
                filtered_video_data.clear();
                filtered_user_data.clear();
                filtered_event_data.clear();
                filtered_challenge_data.clear();
                filtered_news_data.clear();

                if(bln_group1) {

                    filtered_default_data.clear();

                    //Filter out the news and events by group hospital set from settings
                    try {
                        // The location choice for group 1 sets analytics_location: "All" for none
                        // or "all", the looked-up names otherwise, or the placeholder when no id
                        // matched a name.
                        HashMap<String, String>  user_filter_set_eh = userfiltermanager.getSearchFilter("default_group_hospitalid");
                        String default_hospital_pref = user_filter_set_eh.get("default_group_hospitalid");

                    //Come to anayltics location for newsandevents
                    if(default_hospital_pref == null){
                        analytics_location="All";
                    }else {
                        List<String> lst_cat = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                        if (lst_cat.contains("all")) {
                            analytics_location="All";
                        }else {
                            analytics_mylist.clear();
                            for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());
                                my_lc_data.open();
                                Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                                if (cursor.getCount() != 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));
                                        } while (cursor.moveToNext());
                                    }
                                    my_lc_data.close();
                                }
                                cursor.close();
                            }
                            if (analytics_mylist.size() > 0) {
                                analytics_location = String.valueOf(analytics_mylist);
                            } else {
                                analytics_location = "Filter Not Applied";
                            }
                        }
                    }

                        for (int i = 0; i < newsEventItems.size(); i++) {
                            //add the categories to filtered list
                            if (!Objects.equals(default_hospital_pref, "null")) {
                                List<String> list_hos_def = null;

                                //Get locations using list from the store category
                                if (newsEventItems.get(i).getNewsEventTitle().equals("challenge")) {
                                    HashMap<String, String> user_filter_set_item = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_pref_item = user_filter_set_item.get("default_group_hospitalid");

                                    // For challenges with "all" stored, an item is kept only if it
                                    // names as many locations as array_hos holds: with five named
                                    // locations, an item listing five is kept and one listing two
                                    // is dropped. Otherwise a shared id keeps it, and an empty
                                    // choice "[]", parsed to [""], keeps everything.
                                    list_hos_def = Arrays.asList(default_hospital_pref_item.substring(1, default_hospital_pref_item.length() - 1).split(", "));
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    if(list_hos_def.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()){
                                            filtered_default_data.add(newsEventItems.get(i));
                                        }
                                    }else if(hasCommonLocation){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("news")) {
                                    // News items use the same three tests as challenges.
                                    HashMap<String, String> user_filter_set_item = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_pref_item = user_filter_set_item.get("default_group_hospitalid");

                                    list_hos_def = Arrays.asList(default_hospital_pref_item.substring(1, default_hospital_pref_item.length() - 1).split(", "));
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    if(list_hos_def.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()){
                                            filtered_default_data.add(newsEventItems.get(i));
                                        }
                                    }else if(hasCommonLocation){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("events")) {
                                    // Events have no "all" case here: with "all" stored, an event
                                    // is kept only if its locations share an id with the stored
                                    // list, or the choice is empty.
                                    HashMap<String, String> user_filter_set_item = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_pref_item = user_filter_set_item.get("default_group_hospitalid");

                                    list_hos_def = Arrays.asList(default_hospital_pref_item.substring(1, default_hospital_pref_item.length() - 1).split(", "));
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    if(hasCommonLocation){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("video")) {
                                    // Videos are kept whatever locations are chosen.
                                    filtered_default_data.add(newsEventItems.get(i));
                                }
                            } else {
                                filtered_default_data.add(newsEventItems.get(i));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //If result set is present; a failed fetch gives ""
                    if (result != null && !result.isEmpty()) {
                        //Treat JSON string
                        JSONObject userresponse=new JSONObject(result);
                        //Create fetch JSON array
                        JSONArray json_userarray=userresponse.optJSONArray("list");

                        //Check fetch records
                        if(userresponse.has("list") && json_userarray.length() > 0) {

                            for (int i = 0; i < json_userarray.length(); i++) {

                                JSONObject json_userdata = json_userarray.getJSONObject(i);

                                HomeListModel user_itm = new HomeListModel();
                                user_itm.setNewsEventTitle("user");
                                user_itm.setId(json_userdata.optString("id"));
                                user_itm.setFirst_name(json_userdata.optString("first_name"));
                                user_itm.setLast_name(json_userdata.optString("last_name"));
                                user_itm.setEmail(json_userdata.optString("email"));
                                user_itm.setImage(json_userdata.optString("image"));
                                user_itm.setJoinDate(json_userdata.optString("join_date"));

                                // join_date is read as yyyy-MM-dd HH:mm:ss in UTC; a failed parse
                                // leaves the user's comparison date unset.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    Date mDate = sdf.parse(json_userdata.optString("join_date"));
                                    long timeInMilliseconds = mDate.getTime();
                                    user_itm.setComparedate(String.valueOf(timeInMilliseconds));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if(bln_group1){
                                    filtered_default_data.add(user_itm);
                                }else {
                                    filtered_user_data.add(user_itm);
                                }

                            }

                        }
                    }

                    //Filter out records by group sort from settings
                    try{

                        // The stored group 1 sort picks the order: "0" newest first, any other
                        // value oldest first, and no stored value also oldest first.
                        HashMap<String, String>  user_filter_set_esb = userfiltermanager.getSearchFilter("default_group_sortby");
                        String default_sortby_pref = user_filter_set_esb.get("default_group_sortby");

                        if(default_sortby_pref != null) {
                            //Check for group 1 or group 6
                            if(bln_group1) {
                                if (default_sortby_pref.equals("0")) {
                                    analytics_sort="Most Recent";
                                    // Comparison dates in this file are millisecond counts held as
                                    // text, compared with compareTo; they order by time while they
                                    // have the same number of digits.
                                    Collections.sort(filtered_default_data, new Comparator<HomeListModel>() {
                                        @Override
                                        public int compare(HomeListModel o1, HomeListModel o2) {
                                            //Date descending
                                            return o2.getComparedate().compareTo(o1.getComparedate());
                                        }
                                    });
                                } else {
                                    analytics_sort="Oldest";
                                    Collections.sort(filtered_default_data, new Comparator<HomeListModel>() {
                                        @Override
                                        public int compare(HomeListModel o1, HomeListModel o2) {
                                            //Date ascending
                                            return o1.getComparedate().compareTo(o2.getComparedate());
                                        }
                                    });
                                }

                                // A new adapter over the filtered list replaces the previous
                                // fetch's adapter.
                                search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_default_data);
                            }else {
                                if(default_sortby_pref.equals("0")) {
                                    analytics_sort="Most Recent";
                                    Collections.sort(filtered_user_data, new Comparator<HomeListModel>() {
                                        @Override
                                        public int compare(HomeListModel o1, HomeListModel o2) {
                                            //Date descending
                                            return o2.getComparedate().compareTo(o1.getComparedate());
                                        }
                                    });
                                }else{
                                    analytics_sort="Oldest";
                                    Collections.sort(filtered_user_data, new Comparator<HomeListModel>() {
                                        @Override
                                        public int compare(HomeListModel o1, HomeListModel o2) {
                                            //Date ascending
                                            return o1.getComparedate().compareTo(o2.getComparedate());
                                        }
                                    });
                                }
                                search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_user_data);
                                bln_group1=false;
                            }
                        } else {
                            if(bln_group1) {
                                analytics_sort="Filter Not Applied";

                                Collections.sort(filtered_default_data, new Comparator<HomeListModel>() {
                                    @Override
                                    public int compare(HomeListModel o1, HomeListModel o2) {
                                        //Date ascending
                                        return o1.getComparedate().compareTo(o2.getComparedate());
                                    }
                                });

                                search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_default_data);
                            }else{
                                analytics_sort="Filter Not Applied";
                                Collections.sort(filtered_user_data, new Comparator<HomeListModel>() {
                                    @Override
                                    public int compare(HomeListModel o1, HomeListModel o2) {
                                        //Date ascending
                                        return o1.getComparedate().compareTo(o2.getComparedate());
                                    }
                                });

                                search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_user_data);
                                bln_group1=false;
                            }
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if(bln_group2) {
                    // Challenges, news and events are filtered only when items were passed in;
                    // with none, the previous adapter stays.
                    if (newsEventItems.size() > 0) {
                        UserFilterManager anl_userfiltermanager = new UserFilterManager(getContext());

                        // Sets analytics_location from the challenge location choice, in the same
                        // way as group 1.
                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("challenge_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("challenge_group_hospitalid");
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
                                analytics_mylist.clear();
                                for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                                    MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());
                                    my_lc_data.open();
                                    Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                                    if (cursor.getCount() != 0) {
                                        if (cursor.moveToFirst()) {
                                            do {
                                                analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));
                                            } while (cursor.moveToNext());
                                        }
                                        my_lc_data.close();
                                    }
                                    cursor.close();
                                }
                                if (analytics_mylist.size() > 0) {
                                    analytics_location = String.valueOf(analytics_mylist);
                                } else {
                                    analytics_location = "Filter Not Applied";
                                }
                            }
                        }

                        for (int i = 0; i < newsEventItems.size(); i++) {

                            // The equals test is what decides; the == test adds nothing to it.
                            if(newsEventItems.get(i).getNewsEventTitle() == "challenge" || newsEventItems.get(i).getNewsEventTitle().equals("challenge")){

                               try{

                                    // A local manager shadows the field; it reads the same stored
                                    // filter.
                                    UserFilterManager userfiltermanager = new UserFilterManager(getContext());

                                    HashMap<String, String> user_filter_set_eh = userfiltermanager.getSearchFilter("challenge_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("challenge_group_hospitalid");

                                    HashMap<String, String> user_filter_set_ec = userfiltermanager.getSearchFilter("challenge_group_category");
                                    String default_category_pref = user_filter_set_ec.get("challenge_group_category");

                                    HashMap<String, String> user_filter_set_esb = userfiltermanager.getSearchFilter("challenge_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("challenge_group_sortby");

                                    // A missing stored value throws at substring, and the catch
                                    // below skips only this item.
                                    List<String> list_hos_chal = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_chal = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    // Challenges carry one category, so the test is whether the
                                    // chosen names contain it.
                                    boolean hasCommonCategory = list_cat_chal.contains(newsEventItems.get(i).getCategory());
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_chal);

                                    //Come to anayltics category for challenges
                                    if(list_cat_chal.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }

                                    // With "all" locations, the item must name every location, as
                                    // in the group 1 test, and match a chosen category if any is
                                    // chosen.
                                    if(list_hos_chal.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()) {
                                            if (list_cat_chal.get(0).length() < 1) {
                                                filtered_challenge_data.add(newsEventItems.get(i));
                                            } else if (list_cat_chal.get(0).length() > 0) {
                                                if (hasCommonCategory) {
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }
                                    }else{
                                        // Locations and categories both chosen: an item must match
                                        // a category and share a location.
                                        if (list_cat_chal.get(0).length() > 0 && list_hos_chal.get(0).length() > 0) {
                                            if(hasCommonCategory){
                                                if(hasCommonLocation){
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }else if(list_hos_chal.get(0).length() > 0){
                                            if(hasCommonLocation){
                                                if(!hasCommonCategory){
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }else if(list_cat_chal.get(0).length() > 0){
                                            if(hasCommonCategory){
                                                if(!hasCommonLocation){
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }else{
                                            filtered_challenge_data.add(newsEventItems.get(i));
                                        }
                                    }

                                    //Sort records by date
                                        if (default_sortby_pref.equals("0")) {
                                            analytics_sort="Most Recent";
                                            Collections.sort(filtered_challenge_data, new Comparator<HomeListModel>() {
                                                @Override
                                                public int compare(HomeListModel o1, HomeListModel o2) {
                                                    //Date descending
                                                    return o2.getComparedate().compareTo(o1.getComparedate());
                                                }
                                            });
                                        } else {
                                            analytics_sort="Oldest";
                                            Collections.sort(filtered_challenge_data, new Comparator<HomeListModel>() {
                                                @Override
                                                public int compare(HomeListModel o1, HomeListModel o2) {
                                                    //Date ascending
                                                    return o1.getComparedate().compareTo(o2.getComparedate());
                                                }
                                            });
                                        }

                                        search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_challenge_data);

                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                            }
                        }
                    }
                }else if(bln_group4) {
                    if (newsEventItems.size() > 0) {

                        UserFilterManager anl_userfiltermanager = new UserFilterManager(getContext());

                        // Sets analytics_location from the news location choice.
                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("news_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("news_group_hospitalid");
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
                                analytics_mylist.clear();
                                for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                                    MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());
                                    my_lc_data.open();
                                    Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                                    if (cursor.getCount() != 0) {
                                        if (cursor.moveToFirst()) {
                                            do {
                                                analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));
                                            } while (cursor.moveToNext());
                                        }
                                        my_lc_data.close();
                                    }
                                    cursor.close();
                                }
                                if (analytics_mylist.size() > 0) {
                                    analytics_location = String.valueOf(analytics_mylist);
                                } else {
                                    analytics_location = "Filter Not Applied";
                                }
                            }
                        }

                        //Come to anayltics date for newsandevents
                        HashMap<String, String> anl_user_filter_set_ed = userfiltermanager.getSearchFilter("news_group_date");
                        // A missing "news_group_date" stays null and takes the else branch.
                        String anl_default_date_pref = anl_user_filter_set_ed.get("news_group_date") != null ? anl_user_filter_set_ed.get("news_group_date").trim() : null;
                        if(anl_default_date_pref != null && !anl_default_date_pref.equals("null")) {
                            String[] split = anl_default_date_pref.split("-");
                            analytics_startdate = split[0];
                            analytics_enddate = split[1];
                            // The equals test decides; the null test after it adds nothing, as
                            // split never yields null.
                            if(analytics_startdate.equals("null") || analytics_startdate == null){
                                analytics_startdate = "Filter Not Applied";
                            }
                            if(analytics_enddate.equals("null") || analytics_enddate == null){
                                analytics_enddate = "Filter Not Applied";
                            }
                        }else{
                            analytics_startdate = "Filter Not Applied";
                            analytics_enddate = "Filter Not Applied";
                        }

                        for (int i = 0; i < newsEventItems.size(); i++) {

                            if (newsEventItems.get(i).getNewsEventTitle() == "news" || newsEventItems.get(i).getNewsEventTitle().equals("news")) {

                                try {
                                    // A local manager shadows the field; every read below uses it.
                                    UserFilterManager userfiltermanager = new UserFilterManager(getContext());

                                    HashMap<String, String> user_filter_set_eh = userfiltermanager.getSearchFilter("news_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("news_group_hospitalid");

                                    HashMap<String, String> user_filter_set_ec = userfiltermanager.getSearchFilter("news_group_category");
                                    String default_category_pref = user_filter_set_ec.get("news_group_category");

                                    HashMap<String, String> user_filter_set_esb = userfiltermanager.getSearchFilter("news_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("news_group_sortby");

                                    HashMap<String, String> user_filter_set_ed = userfiltermanager.getSearchFilter("news_group_date");
                                    String default_date_pref = user_filter_set_ed.get("news_group_date");

                                    // A missing location or category value throws here, and the
                                    // catch skips this item.
                                    List<String> list_hos_news = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_news = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    boolean hasCommonCategory = list_cat_news.contains(newsEventItems.get(i).getCategory());
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_news);

                                    //Come to anayltics category for newsandevents
                                    if(list_cat_news.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }
                                    // With "all" locations, an item must name every location,
                                    // match a chosen category if any, and then pass the date
                                    // window.
                                    if (list_hos_news.contains("all")) {
                                        if (array_hos.size() == newsEventItems.get(i).getLocations().size()) {
                                            if (list_cat_news.get(0).length() < 1) {

                                                // The date window: the stored text is split on the
                                                // hyphen, and parts containing "null" count as
                                                // unset. For "2/8/2017-20/8/2017" an item dated 2
                                                // August through 20 August is kept; with only a from
                                                // date, items on or after it; with only a to date,
                                                // items on or before it; with neither, every item. A
                                                // value of one character or less keeps nothing in
                                                // this branch.
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    // Both dates set: the item's day must lie between
                                                    // the two midnight values, both ends included.
                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            // d/M/yyyy in UTC parses to midnight UTC of that
                                                            // day, so the "to" bound is the start of the end
                                                            // day, where news of that day lies (its date is
                                                            // read from its day alone).
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            } else if (list_cat_news.get(0).length() > 0) {
                                                if (hasCommonCategory) {
                                                    if (default_date_pref.length() > 1) {
                                                        String[] split = default_date_pref.split("-");
                                                        String daterange1 = split[0];
                                                        String daterange2 = split[1];

                                                        long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                        if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                            try {
                                                                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                                Date mDate1 = sdf.parse(daterange1);
                                                                Date mDate2 = sdf.parse(daterange2);
                                                                timeInMillisecondstemp1 = mDate1.getTime();
                                                                timeInMillisecondstemp2 = mDate2.getTime();
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                                filtered_news_data.add(newsEventItems.get(i));
                                                            }
                                                        } else if (!daterange1.contains("null")) {
                                                            try {
                                                                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                                timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                                filtered_news_data.add(newsEventItems.get(i));
                                                            }
                                                        } else if (!daterange2.contains("null")) {

                                                            try {
                                                                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                                timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                                filtered_news_data.add(newsEventItems.get(i));
                                                            }
                                                        } else {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // No hospital and no category selected keeps news by date
                                        // only; the hospital branches below test the location.
                                        if (list_cat_news.get(0).length() < 1 && list_hos_news.get(0).length() < 1) {
                                            if (default_date_pref.length() > 1) {
                                                String[] split = default_date_pref.split("-");
                                                String daterange1 = split[0];
                                                String daterange2 = split[1];

                                                long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        Date mDate1 = sdf.parse(daterange1);
                                                        Date mDate2 = sdf.parse(daterange2);
                                                        timeInMillisecondstemp1 = mDate1.getTime();
                                                        timeInMillisecondstemp2 = mDate2.getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                } else if (!daterange1.contains("null")) {
                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                } else if (!daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                } else {
                                                    filtered_news_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        } else if (list_cat_news.get(0).length() > 0 && list_hos_news.get(0).length() < 1) {
                                            if (hasCommonCategory) {
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            }
                                        } else if (list_cat_news.get(0).length() > 0 && list_hos_news.get(0).length() > 0) {
                                            if (hasCommonCategory && hasCommonLocation) {
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            }
                                        } else if (list_cat_news.get(0).length() < 1 && list_hos_news.get(0).length() > 0) {
                                            if (hasCommonLocation) {
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            }
                                        } else if (list_cat_news.get(0).length() > 0 && list_hos_news.get(0).length() < 1) {
                                            if (hasCommonCategory) {
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate()) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempNewsDate())) {
                                                            filtered_news_data.add(newsEventItems.get(i));
                                                        }
                                                    } else {
                                                        filtered_news_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //Sort records by date
                                    if (default_sortby_pref.equals("0")) {
                                        analytics_sort="Most Recent";
                                        Collections.sort(filtered_news_data, new Comparator<HomeListModel>() {
                                            @Override
                                            public int compare(HomeListModel o1, HomeListModel o2) {
                                                //Date descending
                                                return o2.getComparedate().compareTo(o1.getComparedate());
                                            }
                                        });
                                    } else {
                                        analytics_sort="Oldest";
                                        Collections.sort(filtered_news_data, new Comparator<HomeListModel>() {
                                            @Override
                                            public int compare(HomeListModel o1, HomeListModel o2) {
                                                //Date ascending
                                                return o1.getComparedate().compareTo(o2.getComparedate());
                                            }
                                        });
                                    }

                                    search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_news_data);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }else if(bln_group5) {
                    //events
                    if (newsEventItems.size() > 0) {

                        // Sets analytics_location from the event location choice.
                        UserFilterManager anl_userfiltermanager = new UserFilterManager(getContext());

                        //Come to anayltics location for newsandevents
                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("event_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("event_group_hospitalid");
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
                                analytics_mylist.clear();
                                for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                                    MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());
                                    my_lc_data.open();
                                    Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                                    if (cursor.getCount() != 0) {
                                        if (cursor.moveToFirst()) {
                                            do {
                                                analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));
                                            } while (cursor.moveToNext());
                                        }
                                        my_lc_data.close();
                                    }
                                    cursor.close();
                                }
                                if (analytics_mylist.size() > 0) {
                                    analytics_location = String.valueOf(analytics_mylist);
                                } else {
                                    analytics_location = "Filter Not Applied";
                                }
                            }
                        }

                        //Come to anayltics date for newsandevents
                        HashMap<String, String> anl_user_filter_set_ed = userfiltermanager.getSearchFilter("event_group_date");
                        // As for news, a missing event date preference takes the else branch.
                        String anl_default_date_pref = anl_user_filter_set_ed.get("event_group_date") != null ? anl_user_filter_set_ed.get("event_group_date").trim() : null;
                        if(anl_default_date_pref != null && !anl_default_date_pref.equals("null")) {
                            String[] split = anl_default_date_pref.split("-");
                            analytics_startdate = split[0];
                            analytics_enddate = split[1];
                            if(analytics_startdate.equals("null") || analytics_startdate == null){
                                analytics_startdate = "Filter Not Applied";
                            }
                            if(analytics_enddate.equals("null") || analytics_enddate == null){
                                analytics_enddate = "Filter Not Applied";
                            }
                        }else{
                            analytics_startdate = "Filter Not Applied";
                            analytics_enddate = "Filter Not Applied";
                        }

                        for (int i = 0; i < newsEventItems.size(); i++) {

                            if(newsEventItems.get(i).getNewsEventTitle() == "events" || newsEventItems.get(i).getNewsEventTitle().equals("events")){

                                try{

                                    // SearchFilterContentFragment.this makes clear the field
                                    // manager is used, since the task has no member of that name.
                                    HashMap<String, String>  user_filter_set_eh = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("event_group_hospitalid");

                                    HashMap<String, String>  user_filter_set_ec = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_category");
                                    String default_category_pref = user_filter_set_ec.get("event_group_category");

                                    HashMap<String, String>  user_filter_set_esb = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("event_group_sortby");

                                    HashMap<String, String>  user_filter_set_ed = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_date");
                                    String default_date_pref = user_filter_set_ed.get("event_group_date");

                                    // A missing location or category value throws here, and the
                                    // catch skips this event.
                                    List<String> list_hos_event = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_event = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    // Events can carry several categories, so any overlap with the
                                    // chosen list counts.
                                    boolean hasCommonCategory = !Collections.disjoint(newsEventItems.get(i).getCategories(), list_cat_event);
                                    boolean hasCommonLocation = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_event);

                                    //Come to anayltics category for events
                                    if(list_cat_event.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }

                                    // Both chosen: the event must share a location and a category,
                                    // then pass the date window.
                                    if(list_hos_event.get(0).length() > 0 && list_cat_event.get(0).length() > 0){
                                        if(hasCommonLocation){
                                            if(hasCommonCategory){
                                                // The same date window as news, except that each of
                                                // the event's session days is tested and one match
                                                // is enough.
                                                if(default_date_pref.length() > 1){
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The loop stops at the first matching session, so
                                                        // the event is added once; sessions starting 1 and
                                                        // 10 August in a 5 to 12 August window match on the
                                                        // second.
                                                        for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                            if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                                filtered_event_data.add(newsEventItems.get(i));
                                                                break;
                                                            }
                                                        }
                                                    } else if (!daterange1.contains("null")) {
                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                            if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                                filtered_event_data.add(newsEventItems.get(i));
                                                                break;
                                                            }
                                                        }
                                                    } else if (!daterange2.contains("null")) {

                                                        try {
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                            if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                                filtered_event_data.add(newsEventItems.get(i));
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        filtered_event_data.add(newsEventItems.get(i));
                                                    }
                                                }
                                            }
                                        }
                                    }else if(list_cat_event.get(0).length() > 0){
                                        if(hasCommonCategory){
                                            if(default_date_pref.length() > 1){
                                                String[] split = default_date_pref.split("-");
                                                String daterange1 = split[0];
                                                String daterange2 = split[1];

                                                long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        Date mDate1 = sdf.parse(daterange1);
                                                        Date mDate2 = sdf.parse(daterange2);
                                                        timeInMillisecondstemp1 = mDate1.getTime();
                                                        timeInMillisecondstemp2 = mDate2.getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else if (!daterange1.contains("null")) {
                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else if (!daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    filtered_event_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }
                                    }else{
                                        // No category: the hospitals, when chosen, then the date window.
                                        if(hasCommonLocation || list_hos_event.get(0).length() < 1){
                                            if(default_date_pref.length() > 1){
                                                String[] split = default_date_pref.split("-");
                                                String daterange1 = split[0];
                                                String daterange2 = split[1];

                                                long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        Date mDate1 = sdf.parse(daterange1);
                                                        Date mDate2 = sdf.parse(daterange2);
                                                        timeInMillisecondstemp1 = mDate1.getTime();
                                                        timeInMillisecondstemp2 = mDate2.getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else if (!daterange1.contains("null")) {
                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp1 = sdf.parse(daterange1).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp1 <= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else if (!daterange2.contains("null")) {

                                                    try {
                                                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                        timeInMillisecondstemp2 = sdf.parse(daterange2).getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                        if (timeInMillisecondstemp2 >= Long.parseLong(newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    filtered_event_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }
                                    }

                                    //Sort the records
                                    if (default_sortby_pref.equals("0")) {
                                        analytics_sort="Most Recent";
                                        Collections.sort(filtered_event_data, new Comparator<HomeListModel>() {
                                            @Override
                                            public int compare(HomeListModel o1, HomeListModel o2) {
                                                //Date descending
                                                return o2.getComparedate().compareTo(o1.getComparedate());
                                            }
                                        });
                                    } else {
                                        analytics_sort="Oldest";
                                        Collections.sort(filtered_event_data, new Comparator<HomeListModel>() {
                                            @Override
                                            public int compare(HomeListModel o1, HomeListModel o2) {
                                                //Date ascending
                                                return o1.getComparedate().compareTo(o2.getComparedate());
                                            }
                                        });
                                    }

                                    search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_event_data);

                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }else if(bln_group6){

                    // Users come from the server reply only; the items passed in play no part in
                    // this group.
                    filtered_user_data.clear();

                    // A failed fetch ("") makes the JSONObject constructor throw, and the outer
                    // catch then skips the list set-up below.
                    JSONObject userresponse=new JSONObject(result);

                    JSONArray json_userarray=userresponse.optJSONArray("list");

                    // optJSONArray gives null when "list" is missing (an error reply), which leaves
                    // the list as it was; an empty list shows no users.
                    if(json_userarray != null){
                        for(int i = 0; i < json_userarray.length(); i++){

                            JSONObject json_userdata=json_userarray.getJSONObject(i);

                            HomeListModel user_itm=new HomeListModel();

                            user_itm.setNewsEventTitle("user");
                            user_itm.setId(json_userdata.optString("id"));
                            user_itm.setFirst_name(json_userdata.optString("first_name"));
                            user_itm.setLast_name(json_userdata.optString("last_name"));
                            user_itm.setEmail(json_userdata.optString("email"));
                            user_itm.setImage(json_userdata.optString("image"));
                            user_itm.setJoinDate(json_userdata.optString("join_date"));

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                Date mDate = sdf.parse(json_userdata.optString("join_date"));
                                long timeInMilliseconds = mDate.getTime();
                                user_itm.setComparedate(String.valueOf(timeInMilliseconds));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Users are listed in the order the server sent them; this branch does
                            // not sort.
                            filtered_user_data.add(user_itm);
                        }

                        // The adapter is replaced only when the reply holds a list.
                        search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_user_data);
                    }
                }

                // Group 3 has no branch above, so for messages the adapter from the previous fetch
                // is shown again.
                search_arrayadapter.notifyDataSetChanged();
                listsearch.setScrollingCacheEnabled(false);
                listsearch.setAdapter(search_arrayadapter);

                // A tap opens what the row's type calls for: videos switch tabs, and challenges,
                // users and news or events open their detail activities with the item id.
                listsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {

                        if(search_arrayadapter.getItem(arg2).getNewsEventTitle().equals("video")){

                            // The video id is stored in shared preferences for tab 2 to read, and
                            // "franciscan_tab" is set to "about".
                            SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shrd_pref.edit();
                            editor.putString(
                                    "franciscan_video_id",
                                    search_arrayadapter.getItem(arg2).getVideoId()
                            );
                            editor.putString("franciscan_tab", "about");
                            editor.apply();

                            MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getActivity();
                            activity.myfranciscan_tabhost.setCurrentTab(2);
                        } else if(search_arrayadapter.getItem(arg2).getNewsEventTitle().equals("challenge")){

                            Intent int_challengedetail = new Intent(getContext(), ChallengeDetailActivity.class);
                            int_challengedetail.putExtra(
                                    "challenge_content",
                                    search_arrayadapter.getItem(arg2).getId()
                            );
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the fragment's
                            // context.
                            int_challengedetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(int_challengedetail);

                        } else if(search_arrayadapter.getItem(arg2).getNewsEventTitle().equals("user")){

                            Intent int_user = new Intent(getContext(), MyFranciscanUserActivity.class);
                            int_user.putExtra(
                                    "franciscan_user_id",
                                    search_arrayadapter.getItem(arg2).getId()
                            );
                            int_user.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(int_user);

                        } else {

                            // News and events share one detail screen, which gets the id and the
                            // type text.
                            Intent int_newsevent = new Intent(getContext(), NewsEventsDescription.class);
                            int_newsevent.putExtra(
                                    "newsevent_id",
                                    search_arrayadapter.getItem(arg2).getId()
                            );
                            int_newsevent.putExtra(
                                    "newsevent_type",
                                    search_arrayadapter.getItem(arg2).getNewsEventTitle()
                            );
                            int_newsevent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(int_newsevent);

                        }

                    }
                });
            }catch(JSONException e){
                // A JSON error skips the adapter and click setup, and the restore steps below
                // still run.
                e.printStackTrace();
            }

            //Set the hospital checkbox for default group
            HashMap<String, String>  user_filter_setdf = userfiltermanager.getSearchFilter("default_group_hospitalid");
            // Restores the group 1 location choices: rows whose id appears in the stored list are
            // marked selected and their ids added to the adapter's list, cleared first so a second
            // fetch adds no repeats.
            String default_hospital_prefdf = user_filter_setdf.get("default_group_hospitalid");
            if(default_hospital_prefdf != null) {
                aa_dg_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupdefault_hospital.getCount(); i++) {
                    // Reads the model list by the list view's row index; the adapter was built
                    // over this same list, so the counts match.
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_defaultgroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefdf.substring(1, default_hospital_prefdf.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_dg_hospital.filter_hos_id.add(list.get(j));
                                txt_group_default_hos_count.setText("(" + aa_dg_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the hospital checkbox for challenge group
            HashMap<String, String>  user_filter_setch = userfiltermanager.getSearchFilter("challenge_group_hospitalid");
            // Restores the challenge location choices in the same way.
            String default_hospital_prefch = user_filter_setch.get("challenge_group_hospitalid");
            if(default_hospital_prefch != null) {
                aa_cg_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupchallenge_hospital.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_challengegroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefch.substring(1, default_hospital_prefch.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_cg_hospital.filter_hos_id.add(list.get(j));
                                txt_group_challenge_hos_count.setText("(" + aa_cg_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the hospital checkbox for message group
            HashMap<String, String>  user_filter_setmh = userfiltermanager.getSearchFilter("msg_group_hospitalid");
            // Restores the message location choices in the same way.
            String default_hospital_prefmh = user_filter_setmh.get("msg_group_hospitalid");
            if(default_hospital_prefmh != null) {
                aa_mg_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupmsg_hospital.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_msggroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefmh.substring(1, default_hospital_prefmh.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_mg_hospital.filter_hos_id.add(list.get(j));
                                txt_group_msg_hos_count.setText("(" + aa_mg_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the hospital checkbox for news group
            HashMap<String, String>  user_filter_setnh = userfiltermanager.getSearchFilter("news_group_hospitalid");
            // Restores the news location choices in the same way.
            String default_hospital_prefnh = user_filter_setnh.get("news_group_hospitalid");
            if(default_hospital_prefnh != null) {
                aa_ng_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupnews_hospital.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_newsgroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefnh.substring(1, default_hospital_prefnh.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_ng_hospital.filter_hos_id.add(list.get(j));
                                txt_group_news_hos_count.setText("(" + aa_ng_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the hospital checkbox for event group
            HashMap<String, String>  user_filter_seteh = userfiltermanager.getSearchFilter("event_group_hospitalid");
            // Restores the event location choices in the same way.
            String default_hospital_prefeh = user_filter_seteh.get("event_group_hospitalid");
            if(default_hospital_prefeh != null) {
                aa_eg_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupevent_hospital.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_eventgroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefeh.substring(1, default_hospital_prefeh.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_eg_hospital.filter_hos_id.add(list.get(j));
                                txt_group_event_hos_count.setText("(" + aa_eg_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the hospital checkbox for user hospital group
            HashMap<String, String>  user_filter_setuh = userfiltermanager.getSearchFilter("user_group_hospitalid");
            // Restores the user location choices, which the request sent to the server.
            String default_hospital_prefuh = user_filter_setuh.get("user_group_hospitalid");
            if(default_hospital_prefuh != null) {
                aa_ug_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupuser_hospital.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_usergroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefuh.substring(1, default_hospital_prefuh.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_ug_hospital.filter_hos_id.add(list.get(j));
                                txt_group_user_hos_count.setText("(" + aa_ug_hospital.filter_hos_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the checkbox for user service group
            HashMap<String, String>  user_filter_setus = userfiltermanager.getSearchFilter("user_group_serviceid");
            String default_service_prefus = user_filter_setus.get("user_group_serviceid");
            // Unlike the hospital groups, the service and job selections are not cleared here;
            // Save clears them before the fetch that runs this.
            if(default_service_prefus != null) {
                for (int i = 0; i < lv_groupuser_service.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_usergroup_service.get(i);
                    try{
                        List<String> list = Arrays.asList(default_service_prefus.substring(1, default_service_prefus.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_ug_service.filter_serv_id.add(list.get(j));
                                txt_group_user_ser_count.setText("(" + aa_ug_service.filter_serv_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the checkbox for user job title group
            HashMap<String, String>  user_filter_setuj = userfiltermanager.getSearchFilter("user_group_newsid");
            // The job choice is stored under "user_group_newsid", the same key the request reads.
            String default_job_prefuj = user_filter_setuj.get("user_group_newsid");
            if(default_job_prefuj != null) {
                for (int i = 0; i < lv_groupuser_job.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_usergroup_job.get(i);
                    try{
                        List<String> list = Arrays.asList(default_job_prefuj.substring(1, default_job_prefuj.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_ug_job.filter_job_id.add(list.get(j));
                                txt_group_user_job_count.setText("(" + aa_ug_job.filter_job_id.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the Category checkbox for challenge
            item_challenge = new ArrayList<String>();
            HashMap<String, String>  user_filter_setc = userfiltermanager.getSearchFilter("challenge_group_category");
            String challenge_prefc = user_filter_setc.get("challenge_group_category");

            if(challenge_prefc != null) {
                for (int i = 0; i < lv_groupchallenge_chal.getCount(); i++) {
                    try{
                        List<String> listc = Arrays.asList(challenge_prefc.substring(1, challenge_prefc.length() - 1).split(", "));
                        for (int j=0; j<listc.size(); j++){
                            // Rows are matched by their display text; setItemChecked restores the
                            // check, so Save reads the same positions back.
                            if (lv_groupchallenge_chal.getItemAtPosition(i).toString().equals(listc.get(j))) {
                                lv_groupchallenge_chal.setItemChecked(i, true);
                                item_challenge.add(listc.get(j));
                                txt_group_challenge_chal_count.setText("(" + item_challenge.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the Category checkbox for news
            item_news = new ArrayList<String>();
            HashMap<String, String>  user_filter_setn = userfiltermanager.getSearchFilter("news_group_category");
            String news_prefn = user_filter_setn.get("news_group_category");

            if(news_prefn != null) {
                for (int i = 0; i < lv_groupnews_news.getCount(); i++) {
                    try{
                        List<String> listn = Arrays.asList(news_prefn.substring(1, news_prefn.length() - 1).split(", "));
                        for (int j = 0; j < listn.size(); j++) {
                            if (lv_groupnews_news.getItemAtPosition(i).toString().equals(listn.get(j))) {
                                lv_groupnews_news.setItemChecked(i, true);
                                item_news.add(listn.get(j));
                                txt_group_news_news_count.setText("(" + item_news.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            //Set the Category checkbox for event
            item_event = new ArrayList<String>();
            HashMap<String, String>  user_filter_sete = userfiltermanager.getSearchFilter("event_group_category");
            String event_prefe = user_filter_sete.get("event_group_category");

            if(event_prefe != null) {
                for (int i = 0; i < lv_groupevent_event.getCount(); i++) {
                    try{
                        List<String> liste = Arrays.asList(event_prefe.substring(1, event_prefe.length() - 1).split(", "));
                        for (int j=0; j<liste.size(); j++){
                            if (lv_groupevent_event.getItemAtPosition(i).toString().equals(liste.get(j))) {
                                lv_groupevent_event.setItemChecked(i, true);
                                item_event.add(liste.get(j));
                                txt_group_event_event_count.setText("(" + item_event.size() + ")");
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }

            try{

                //Set the sort order for group 1
                HashMap<String, String>  user_filter_set1 = userfiltermanager.getSearchFilter("default_group_sortby");
                String default_sortby1 = user_filter_set1.get("default_group_sortby");
                // A missing value throws and is caught, leaving the group as it was. check() also
                // fires the listener, which sets the same value as the assignment after it.
                if(default_sortby1.equals("0")){

                    rg_default_group_sortby.check(R.id.rbtn_group1_mostrecent);
                    str_default_group_sort = "0";
                }else if(default_sortby1.equals("1")){

                    rg_default_group_sortby.check(R.id.rbt_group1_oldest);
                    str_default_group_sort = "1";
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{

                //Set the sort order for group 2
                HashMap<String, String>  user_filter_set2 = userfiltermanager.getSearchFilter("challenge_group_sortby");
                String default_sortby2 = user_filter_set2.get("challenge_group_sortby");
                if(default_sortby2.equals("0")){
                    rg_challenge_group_sortby.check(R.id.rbtn_group2_mostrecent);
                    str_challenge_group_sort = "0";
                }else if(default_sortby2.equals("1")){
                    rg_challenge_group_sortby.check(R.id.rbt_group2_oldest);
                    str_challenge_group_sort = "1";
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            try{

                //Set the sort order for group 3
                HashMap<String, String>  user_filter_set3 = userfiltermanager.getSearchFilter("msg_group_sortby");
                String default_sortby3 = user_filter_set3.get("msg_group_sortby");
                if(default_sortby3.equals("0")){
                    rg_msg_group_sortby.check(R.id.rbtn_group3_mostrecent);
                    str_message_group_sort = "0";
                }else if(default_sortby3.equals("1")){
                    rg_msg_group_sortby.check(R.id.rbt_group3_oldest);
                    str_message_group_sort = "1";
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            try{

                //Set the sort order for group 4
                HashMap<String, String>  user_filter_set4 = userfiltermanager.getSearchFilter("news_group_sortby");
                // The news sort is restored into the radio ids with group5 in their names.
                String default_sortby4 = user_filter_set4.get("news_group_sortby");
                if(default_sortby4.equals("0")){
                    rg_news_group_sortby.check(R.id.rbtn_group5_mostrecent);
                    str_news_group_sort = "0";
                }else if(default_sortby4.equals("1")){
                    rg_news_group_sortby.check(R.id.rbt_group5_oldest);
                    str_news_group_sort = "1";
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            try{

                //Set the sort order for group 5
                HashMap<String, String>  user_filter_set5 = userfiltermanager.getSearchFilter("event_group_sortby");
                // The event sort is restored into the radio ids with group6 in their names.
                String default_sortby5 = user_filter_set5.get("event_group_sortby");
                if(default_sortby5.equals("0")){
                    rg_event_group_sortby.check(R.id.rbtn_group6_mostrecent);
                    str_event_group_sort = "0";
                }else if(default_sortby5.equals("1")){
                    rg_event_group_sortby.check(R.id.rbt_group6_oldest);
                    str_event_group_sort = "1";
                }

            }catch(Exception e){
                e.printStackTrace();
            }

            try {

                //Set the date for the news group
                HashMap<String, String> user_filter_set = userfiltermanager.getSearchFilter("news_group_date");
                String newsdate_pref = user_filter_set.get("news_group_date");
                // A stored "2/8/2017-20/8/2017" puts "2/8/2017" and "20/8/2017" in the two boxes
                // and fields. News and events share one try, so a news failure skips the event
                // dates.
                String[] split = newsdate_pref.split("-");
                edittext_groupnews_fromdate.setText(split[0]);
                str_news_fromdate=split[0];
                edittext_groupnews_todate.setText(split[1]);
                str_news_todate=split[1];

                //Set the date for the event group
                HashMap<String, String> user_filter_set1 = userfiltermanager.getSearchFilter("event_group_date");
                String eventdate_pref = user_filter_set1.get("event_group_date");
                String[] split1 = eventdate_pref.split("-");
                edittext_groupevent_fromdate.setText(split1[0]);
                str_event_fromdate=split1[0];
                edittext_groupevent_todate.setText(split1[1]);
                str_event_todate=split1[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed here, after the panel is restored.
            pdLoading.dismiss();

            // The search text is applied again to the new adapter, with the same two-character
            // threshold as the text watcher.
            searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());

            //If search box holds more than one character then start search
            if(searched_text.length() > 1){
                //set screenview
                Bundle analytics_params = new Bundle();
                analytics_params.putString("screenName", "search:"+searched_text);
                mFirebaseAnalytics.logEvent("screenView", analytics_params);

                listsearch.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.GONE);
                text_search_copy.setVisibility(View.GONE);
                etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
                search_arrayadapter.getFilter().filter(searched_text);

                //add for analytics
                analytics_searchterm = searched_text;
            }else{
                listsearch.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                text_search_copy.setVisibility(View.VISIBLE);
                etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
            }

            // Logs the filter event for the active group after each fetch, with the values the
            // fetch just set; messages log nothing.
            if(bln_group1){

                analytics_contenttype = "All";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            } else if(bln_group2){

                analytics_contenttype = "Challenges";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("challengeCategory", analytics_category.replace("[","").replace("]",""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            } else if(!bln_group3 && bln_group4){

                analytics_contenttype = "News";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("newsCategory", analytics_category.replace("[","").replace("]",""));
                params.putString("startDate", analytics_startdate.replace("[","").replace("]",""));
                params.putString("endDate", analytics_enddate.replace("[","").replace("]",""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            } else if(!bln_group3 && bln_group5){

                analytics_contenttype = "Events";
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("eventCategory", analytics_category.replace("[","").replace("]",""));
                params.putString("startDate", analytics_startdate.replace("[","").replace("]",""));
                params.putString("endDate", analytics_enddate.replace("[","").replace("]",""));
                params.putString("sort", analytics_sort);
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            } else if(!bln_group3 && bln_group6){

                // This branch logs analytics_contenttype as it stands, without assigning it first
                // as the other branches do.
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            }

        }

    }
}
