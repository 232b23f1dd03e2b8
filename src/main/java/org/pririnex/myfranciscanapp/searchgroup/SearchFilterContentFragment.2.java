package org.pririnex.myfranciscanapp.searchgroup;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserFilterManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.EventSessionModel;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;

public class SearchFilterContentFragment extends Fragment {

    // Declaration - Fragment Content Widgets Search Content

    //Declare - Filter Container
    LinearLayout ll_default_group, ll_challenge_group, ll_message_group, ll_user_group, ll_news_group, ll_event_group;

    public static TextView txt_group_challenge_hos_count, txt_group_msg_hos_count;
    public static TextView txt_group_user_hos_count, txt_group_user_job_count, txt_group_user_ser_count;
    public static TextView txt_group_news_hos_count, txt_group_news_news_count;
    public static TextView txt_group_event_hos_count, txt_group_event_event_count;
    private TextView text_reset_filter;

    //Declare - Group1
    public static TextView txt_group_default_hos_count;
    private RadioGroup rg_default_group_sortby;
    ListView lv_groupdefault_hospital;
    ArrayList<HospitalSpinnerModel> arraylist_defaultgroup_hos;
    FilterHospitalDefaultGroupArrayAdapter aa_dg_hospital;

    //Declare - Group2
    public static TextView txt_group_challenge_chal_count;
    ArrayList<HospitalSpinnerModel> arraylist_challengegroup_hos;
    String[] str_array_challenge;
    ArrayAdapter<String> aa_challenge_category;
    private RadioGroup rg_challenge_group_sortby;
    private ListView lv_groupchallenge_hospital;
    ListView lv_groupchallenge_chal;
    ArrayList<String> item_challenge;
    FilterHospitalChallengeGroupArrayAdapter aa_cg_hospital;

    // Declare Group3
    private RadioGroup rg_msg_group_sortby;
    private ListView lv_groupmsg_hospital;
    ArrayList<HospitalSpinnerModel> arraylist_msggroup_hos;
    FilterHospitalMessageGroupArrayAdapter aa_mg_hospital;

    // Declare Group4
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_service;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_job;
    FilterUserGroupHospitalArrayAdapter aa_ug_hospital;
    FilterUserGroupServiceArrayAdapter aa_ug_service;
    FilterUserGroupJobArrayAdapter aa_ug_job;

    private ListView lv_groupuser_hospital, lv_groupuser_job, lv_groupuser_service;
    private RadioGroup rg_news_group_sortby;

    // Declare Group5
    ArrayList<HospitalSpinnerModel> arraylist_newsgroup_hos;
    FilterHospitalNewsGroupArrayAdapter aa_ng_hospital;
    private ListView lv_groupnews_hospital;
    ListView lv_groupnews_news;
    ArrayList<String> item_news;
    String[] str_array_news;
    ArrayAdapter<String> aa_news_category;
    EditText edittext_groupnews_fromdate, edittext_groupnews_todate;
    long mindate_news_from, maxdate_news_from, mindate_news_to, maxdate_news_to;
    long timeInMillisecondsnews;


    // Declare Group6
    ArrayList<HospitalSpinnerModel> arraylist_eventgroup_hos;
    FilterHospitalEventGroupArrayAdapter aa_eg_hospital;
    private ListView lv_groupevent_hospital;
    ListView lv_groupevent_event;
    ListView lv_groupevent_session;

    ArrayList<String> str_array_event_session;
    ArrayList<String> item_event;
    String[] str_array_event;
    ArrayAdapter<String> aa_event_category;

    EditText edittext_groupevent_fromdate, edittext_groupevent_todate;
    long timeInMillisecondsevents;
    long mindate_event_from, maxdate_event_from, mindate_event_to, maxdate_event_to;

    private RadioGroup rg_event_group_sortby;

    ArrayList<Long> str_array_news_date;
    ArrayList<Long> str_array_event_date;
    String searched_text;


    UserFilterManager userfiltermanager;
    // Flag for current page
    boolean filter_click = false;
    boolean bln_group1 = true;
    boolean bln_group2 = false;
    boolean bln_group3 = false;
    boolean bln_group4 = false;
    boolean bln_group5 = false;
    boolean bln_group6 = false;
    boolean bln_group1_card1 = false;
    boolean bln_group1_card2 = false;
    //Declare Search Container
    ArrayList<HomeListModel> filtered_challenge_data, filtered_news_data, filtered_video_data, filtered_event_data, filtered_user_data, filtered_default_data;
    EditText etx_search_box;
    ListView listsearch;
    LinearLayout ll_search, ll_filter;
    ImageButton btn_filter;
    ArrayList<String> array_hos;
    SearchArrayAdapter search_arrayadapter;
    ArrayList<HomeListModel> newsEventItems;
    //Analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView text_search_copy;

    /**
     * Builds the whole search and filter screen. It loads location ids, finds every view, wires
     * listeners for the six filter groups, derives date-picker bounds from newsEventItems, and
     * logs a search event when text is already present. It is called again on reset, so every
     * listener here is replaced each time.
     */
    private void getsearchcontent() {

        array_hos = new ArrayList<>();
        // The database helper is opened here and closed in finally. The extra close calls in the
        // try and catch paths run before that final close.
        MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());
        try {
            my_lc_data.open();
            Cursor cursor = my_lc_data.getAllLabels("locationlist");
            // Rows named "Unassigned" or with an empty name are left out, so array_hos holds only
            // the lid values of named locations.
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        new HospitalSpinnerModel();

                        if (!cursor.getString(cursor.getColumnIndex("name")).equals(null) && !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {
                            array_hos.add(cursor.getString(cursor.getColumnIndex("lid")));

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

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());
                // Filtering starts only from two characters. With one or none, the result list is
                // hidden and the search icon comes back.
                if (searched_text.length() > 1) {
                    listsearch.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    ll_filter.setVisibility(View.GONE);
                    text_search_copy.setVisibility(View.GONE);
                    // The right-hand drawable switches to a cancel icon while results are shown.
                    // The touch listener uses its width to detect taps on it.
                    etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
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
                // Only the keyboard GO action is handled here. Other actions return false so the
                // default behaviour still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // hide virtual keyboard
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searched_text = etx_search_box.getText().toString().toLowerCase(Locale.getDefault());
                    // Analytics events are logged only for terms of two or more characters, the
                    // same threshold as live filtering.
                    if (searched_text.length() > 1) {
                        //logEvent - Search Screen
                        Bundle analytics_params = new Bundle();
                        // The screen name carries the lowercased term, for example typing "Flu"
                        // logs "search:flu".
                        analytics_params.putString("screenName", "search:" + searched_text);
                        mFirebaseAnalytics.logEvent("screenView", analytics_params);
                        //logevent - search
                        analytics_searchterm = searched_text;
                        // The group flags are exclusive, so at most one branch logs. In the
                        // analytics naming used here, group 4 is reported as News, group 5 as
                        // Events and group 6 as Users.
                        if (bln_group1) {
                            analytics_contenttype = "All";
                            Bundle params = new Bundle();
                            params.putString("contentType", analytics_contenttype);
                            // Brackets are stripped because the location value may hold a list's
                            // toString form, for example "[A, B]" becomes "A, B".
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
                        listsearch.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        ll_filter.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.GONE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_cancel, 0);
                        search_arrayadapter.getFilter().filter(searched_text);
                    } else {
                        // With a short term on GO, the result area is shown but no filter is
                        // applied, and the search icon stays.
                        listsearch.setVisibility(View.VISIBLE);
                        ll_search.setVisibility(View.VISIBLE);
                        ll_filter.setVisibility(View.GONE);
                        text_search_copy.setVisibility(View.GONE);
                        etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
                    }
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
                // Any touch on the box closes the filter panel and resets filter_click, so the
                // filter button goes back to its closed icon.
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
                    // Setting null text fires onTextChanged, which hides the results because the
                    // length drops below two.
                    etx_search_box.setText(null);
                    // Returning true consumes the up event, so the tap that clears the box does
                    // not also place the cursor.
                    return true;
                }
                return false;
            }
        });


        //Declare - Filter Hidden Buttons
        btn_filter = (ImageButton) getActivity().findViewById(R.id.btn_click_filter);
        btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
        //OnClick Listener - Filter Button
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide virtual keyboard
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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

                    // This uses length above zero, unlike the two-character rule elsewhere, so a
                    // single character keeps the results visible on cancel.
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


        // The default group is the starting section, matching bln_group1 being true at
        // declaration.
        ll_default_group.setVisibility(View.VISIBLE);
        ll_challenge_group.setVisibility(View.GONE);
        ll_message_group.setVisibility(View.GONE);
        ll_user_group.setVisibility(View.GONE);
        ll_news_group.setVisibility(View.GONE);
        ll_event_group.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);

        // The challenge button starts in the unselected style: light blue text with a plain
        // border.
        btn_search_challenge.setTextColor(getResources().getColor(R.color.light_blue));
        btn_search_challenge.setBackground(getResources().getDrawable(R.drawable.button_border));
        //Section Button
        //Click Action for Challenge
        btn_search_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section button sets exactly one group flag. The analytics and save code
                // relies on this, since it reads the first true flag.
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
        btn_save_filters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btn_filter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
                // Saving rebuilds each category list from the ListView's checked positions, not
                // from the click-driven lists. This makes the saved selection match exactly what
                // is ticked on screen.
                int len_groupchallenge_chal = lv_groupchallenge_chal.getCount();
                SparseBooleanArray challenge_category_checked = lv_groupchallenge_chal.getCheckedItemPositions();
                item_challenge = new ArrayList<String>();
                item_challenge.clear();
                for (int i = 0; i < len_groupchallenge_chal; i++) {
                    if (challenge_category_checked.get(i)) {
                        item_challenge.add(aa_challenge_category.getItem(i));
                        // The count label is only updated when at least one item is checked. With
                        // nothing checked, it keeps its previous text.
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

                lv_groupevent_session.getCount();
                lv_groupevent_session.getCheckedItemPositions();
                // Both branches pass the same arguments, so the current section does not change
                // what gets saved. Every group's hospitals, categories, date range and sort order
                // are stored together.
                if (bln_group1) {
                    // user filter manager
                    // challenge
                    userfiltermanager.createSearchFilter(aa_cg_hospital.filter_hos_id, item_challenge, String.valueOf(str_challenge_group_sort), aa_mg_hospital.filter_hos_id, String.valueOf(str_message_group_sort), aa_ug_hospital.filter_hos_id, aa_ug_service.filter_serv_id, aa_ug_job.filter_job_id, aa_ng_hospital.filter_hos_id, item_news, str_news_fromdate + "-" + str_news_todate, String.valueOf(str_news_group_sort), aa_eg_hospital.filter_hos_id, item_event, str_event_fromdate + "-" + str_event_todate, String.valueOf(str_event_group_sort), aa_dg_hospital.filter_hos_id,String.valueOf(str_default_group_sort));
                } else {
                    userfiltermanager.createSearchFilter(aa_cg_hospital.filter_hos_id, item_challenge, String.valueOf(str_challenge_group_sort), aa_mg_hospital.filter_hos_id, String.valueOf(str_message_group_sort), aa_ug_hospital.filter_hos_id, aa_ug_service.filter_serv_id, aa_ug_job.filter_job_id, aa_ng_hospital.filter_hos_id, item_news, str_news_fromdate + "-" + str_news_todate, String.valueOf(str_news_group_sort), aa_eg_hospital.filter_hos_id, item_event, str_event_fromdate + "-" + str_event_todate, String.valueOf(str_event_group_sort), aa_dg_hospital.filter_hos_id, String.valueOf(str_default_group_sort));
                }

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
                aa_eg_hospital.filter_hos_id.clear();
                aa_ug_hospital.filter_hos_id.clear();
                aa_ng_hospital.filter_hos_id.clear();
                // The analytics list is reset after saving so the next save starts fresh.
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
                // groups, not only the visible one.
                SharedPreferences settings = getActivity().getSharedPreferences("franciscanfilter", 0);
                settings.edit().clear().apply();
                //logevent - reset filter
                analytics_searchterm = "Search Term Not Applied";

                // The reset event records the filters that were active before the reset. For that
                // reason it is logged before the analytics fields are set back to their "Filter
                // Not Applied" defaults below.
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

                // Only bln_group1 is set back here. The other group flags keep their values until
                // getsearchcontent runs again.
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

                // save_flag is left true after a reset and false after a save.
                save_flag = true;
                analytics_contenttype = "All";
                analytics_location = "Filter Not Applied";
                analytics_sort = "Filter Not Applied";
                analytics_category = "Filter Not Applied";
                analytics_searchterm = "Search Term Not Applied";
                analytics_startdate = "Filter Not Applied";
                analytics_enddate = "Filter Not Applied";
                // Reset rebuilds the whole screen through getsearchcontent. That re-reads
                // locations, re-creates the adapters and listeners, and runs the fetch again.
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
        // Counts start at "( 0 )" with spaces. Later updates write "(n)" without spaces.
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
        // The list height is set to fit all rows, presumably because it sits in a scrolling panel
        // where a ListView would otherwise show only part of its content.
        setListViewHeightBasedOnChildren(lv_groupdefault_hospital);

        // Card Layout - Collapse
        cv_default_group_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each card flag tracks whether its list is expanded. The icon shows minus when
                // expanded and plus when collapsed.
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
                // The sort code is "0" for most recent and "1" for oldest. Any other checked id
                // leaves the previous value in place.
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
        // Multiple-choice mode makes getCheckedItemPositions work for the save handler and keeps
        // the CheckedTextView state that the click listener reads.
        lv_groupchallenge_chal.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_groupchallenge_chal.setAdapter(aa_challenge_category);
        // The category lists use the shared utility for their height, while the hospital lists use
        // this class's version.
        MyFranciscanUtil.setListViewHeightBasedOnChildrenX(lv_groupchallenge_chal);
        lv_groupchallenge_chal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedTextView chkview = (CheckedTextView) view;
                // By the time this runs, the list has already toggled the row, so isChecked shows
                // the new state. remove drops only the first match, which is enough because each
                // category appears once.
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
        // The job list has no height adjustment call, unlike the other hospital and service lists.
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
        // Both checks guard the same case. Without items, the date lists stay empty and the picker
        // bounds keep their earlier values.
        if (newsEventItems != null) {
            if (!newsEventItems.equals(null)) {
                for (int newseventcount = 0; newseventcount < newsEventItems.size(); newseventcount++) {
                    if (newsEventItems.get(newseventcount).getNewsEventTitle().equals("news")) {
                        // Publication dates are read as full English month names in UTC, for
                        // example "August 02, 2017" becomes midnight UTC of that day. Locale.US
                        // keeps month-name parsing the same whatever the device language is.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // "August 02, 2017"
                        str_array_news_date.add(System.currentTimeMillis());
                        try {
                            // If parsing fails, timeInMillisecondsnews keeps whatever the previous
                            // item set it to, because the field is shared across iterations and is
                            // not reset here.
                            timeInMillisecondsnews = sdf.parse(newsEventItems.get(newseventcount).getPubDate()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The list holds each timestamp only once, so the min/max bounds are taken
                        // from distinct dates.
                        if (!str_array_news_date.contains(timeInMillisecondsnews)) {
                            str_array_news_date.add(timeInMillisecondsnews);
                        }
                        // The parsed time is written back onto the item as a string of epoch
                        // milliseconds. This lets later filtering compare item dates with the
                        // picker bounds without parsing again.
                        newsEventItems.get(newseventcount).setTempNewsDate(String.valueOf(timeInMillisecondsnews));
                        // The list is re-sorted after every addition, so index 0 is always the
                        // earliest and the last index the latest timestamp, which the bounds read
                        // below.
                        Collections.sort(str_array_news_date);
                    } else if (newsEventItems.get(newseventcount).getNewsEventTitle().equals("events")) {
                        ArrayList<String> temp_session_list = new ArrayList<>();
                        ArrayList<String> temp_event_date_list = new ArrayList<>();
                        // Each event can carry several sessions. Every session adds one display
                        // string and one or two timestamps to the shared lists.
                        for (int sessioncount = 0; sessioncount < newsEventItems.get(newseventcount).getSessions().size(); sessioncount++) {
                            // session array
                            String final_session_time;
                            String starting_time = ((EventSessionModel) newsEventItems.get(newseventcount).getSessions().get(sessioncount)).getStartsOn();
                            String ending_time = ((EventSessionModel) newsEventItems.get(newseventcount).getSessions().get(sessioncount)).getEndsOn();
                            // An "All Day" start has no clock time, so 12:00:00 is put in its
                            // place. For these sessions the end is built from the same start
                            // string, which makes start and end identical.
                            if (starting_time.toLowerCase().contains("All Day".toLowerCase())) {
                                String str_tm_replace = starting_time.replace("All Day", "12:00:00");
                                // converttime receives the event's own timezone, so session labels
                                // are shown relative to that zone rather than the device's.
                                starting_time = MyFranciscanUtil.converttime(str_tm_replace, newsEventItems.get(newseventcount).getTimezone());
                                ending_time = MyFranciscanUtil.converttime(str_tm_replace, newsEventItems.get(newseventcount).getTimezone());
                            } else {
                                starting_time = MyFranciscanUtil.converttime(starting_time, newsEventItems.get(newseventcount).getTimezone());
                                ending_time = MyFranciscanUtil.converttime(ending_time, newsEventItems.get(newseventcount).getTimezone());
                            }
                            // The session label has the form "<start> - <end>". The same label is
                            // used both per item and in the shared session list, so the two must
                            // stay built the same way to match when filtering.
                            final_session_time = starting_time + " - " + ending_time;
                            // String array list
                            temp_session_list.add(final_session_time);
                            // The shared session list holds each label once, even when several
                            // events share a time slot.
                            if (!str_array_event_session.contains(final_session_time)) {
                                str_array_event_session.add(final_session_time);
                            }
                            // Date Array
                            SimpleDateFormat sdf_startdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            sdf_startdate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            str_array_event_date.add(System.currentTimeMillis());
                            try {
                                // On a parse failure, timeInMillisecondsevents keeps the value
                                // from the previous session. That value is then stored for this
                                // session too.
                                timeInMillisecondsevents = sdf_startdate.parse(((EventSessionModel) newsEventItems.get(newseventcount).getSessions().get(sessioncount)).getStartsOn()).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Only the start time of each session is stored per item. End times
                            // feed only the shared range list.
                            temp_event_date_list.add(String.valueOf(timeInMillisecondsevents));
                            if (!str_array_event_date.contains(timeInMillisecondsevents)) {
                                str_array_event_date.add(timeInMillisecondsevents);
                            }
                            SimpleDateFormat sdf_enddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            sdf_enddate.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                // The same field is reused for the end time after the start has
                                // been stored, so the order of these two blocks matters.
                                timeInMillisecondsevents = sdf_enddate.parse(((EventSessionModel) newsEventItems.get(newseventcount).getSessions().get(sessioncount)).getEndsOn()).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!str_array_event_date.contains(timeInMillisecondsevents)) {
                                str_array_event_date.add(timeInMillisecondsevents);
                            }
                        }
                        // The per-item lists are attached after all sessions are processed. An
                        // event with no sessions gets empty lists, not null.
                        newsEventItems.get(newseventcount).setTempsession(temp_session_list);
                        newsEventItems.get(newseventcount).setTempEventDate(temp_event_date_list);
                        // Sorting after each event keeps the session labels alphabetical and the
                        // date list ascending, ready for the bound lookup.
                        Collections.sort(str_array_event_session);
                        Collections.sort(str_array_event_date);
                    }
                }
                // The range bounds come from the first and last entries of the sorted date lists,
                // so each picker only offers dates between the oldest and newest collected
                // timestamp. If a list is empty, get(0) throws, the exception is printed, and the
                // bounds keep their earlier values.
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
        MyFranciscanUtil.setListViewHeightBasedOnChildrenX(lv_groupnews_news);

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
                        // DatePicker months are zero-based, so one is added for display. For
                        // example, picking 2 August 2017 gives monthOfYear 7 and the text
                        // "2/8/2017".
                        edittext_groupnews_fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_news_fromdate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        // The "d/M/yyyy" pattern accepts the unpadded day and month built above.
                        // Parsing in UTC gives midnight UTC of the chosen day.
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The chosen from-date becomes the lower bound of the to-date picker,
                            // so the end of the range cannot be set before its start.
                            mindate_news_to = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                // In this picker, setMaxDate is called before setMinDate.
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
                            // The chosen to-date becomes the upper bound of the from-date picker,
                            // so the start cannot move past the end.
                            maxdate_news_from = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                // The to-date picker is limited by the bounds that the from-date selection
                // narrows.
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
        MyFranciscanUtil.setListViewHeightBasedOnChildrenX(lv_groupevent_event);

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
                        edittext_groupevent_fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        str_event_fromdate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date mDate = sdf.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            // The chosen event from-date becomes the lower bound of the event
                            // to-date picker.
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
                // The month passed to the dialog here has one added to it, so this picker opens on
                // a different initial month than the from-date picker.
                int mMonth = c.get(Calendar.MONTH) + 1;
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
                            // The chosen event to-date becomes the upper bound of the event
                            // from-date picker.
                            maxdate_event_from = mDate.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, mYear, mMonth, mDay);
                // These bounds come from the event date list and any narrowing done by the
                // from-date picker.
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
        // Here any non-empty text triggers logging, unlike the two-character limit in the
        // listeners. The event is named "searchFilter" to mark searches logged when the screen is
        // rebuilt.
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
            // This re-applies the existing term to the results after a rebuild, so a reset or save
            // keeps showing matches for the text still in the box.
            search_arrayadapter.getFilter().filter(searched_text);
        }
    }

}
