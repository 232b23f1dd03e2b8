package org.pririnex.myfranciscanapp.searchgroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserFilterManager;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;

/**
 * Screen for searching content with filters; the search results come in through the fragment
 * arguments, and the filter panels are built from the fields below.
 */
public class SearchFilterContentFragment extends Fragment {

    /* Details List filter */
    ImageButton btn_filter;
    LinearLayout ll_filter;
    private TextView textView_toolbar;
    private ImageView imageView_toolbar;

    /*----------------------------------------------------------------------*/
    private RadioGroup rg_default_group_sortby, rg_news_group_sortby, rg_event_group_sortby, rg_challenge_group_sortby, rg_msg_group_sortby;
    private ListView lv_groupuser_hospital, lv_groupnews_hospital, lv_groupevent_hospital, lv_groupuser_job, lv_groupuser_service, lv_groupchallenge_hospital, lv_groupmsg_hospital;
    public static TextView txt_group_user_hos_count, txt_group_news_hos_count, txt_group_event_hos_count, txt_group_user_job_count, txt_group_user_ser_count, txt_group_challenge_hos_count,
            txt_group_msg_hos_count, txt_group_default_hos_count, txt_group_news_news_count, txt_group_event_event_count, txt_group_challenge_chal_count;
    EditText edittext_groupnews_fromdate, edittext_groupnews_todate, edittext_groupevent_fromdate, edittext_groupevent_todate;
    ListView lv_groupdefault_hospital, lv_groupevent_session, lv_groupnews_news, lv_groupevent_event;

    /* Expand View Filters Linear View */
    LinearLayout ll_search, ll_default_group, ll_event_group, ll_news_group, ll_challenge_group, ll_message_group, ll_user_group;
    ScrollView scroll_filters;

    UserFilterManager userfiltermanager;

    ArrayAdapter<String> aa_news_category, aa_challenge_category, aa_event_category;
    SearchArrayAdapter search_arrayadapter;

    /* Array List Declaration */
    ArrayList<String> item_news;
    ArrayList<String> item_challenge;
    ArrayList<Long> str_array_news_date;
    ArrayList<String> item_event;
    ArrayList<String> str_array_event_session;
    ArrayList<Long> str_array_event_date;
    ArrayList<String> array_hos;
    ArrayList<HomeListModel> filtered_default_data, filtered_user_data, filtered_news_data,
            filtered_event_data, filtered_challenge_data, filtered_video_data;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_hos, arraylist_usergroup_job, arraylist_usergroup_service,
            arraylist_newsgroup_hos, arraylist_challengegroup_hos, arraylist_defaultgroup_hos, arraylist_eventgroup_hos, arraylist_msggroup_hos;
    FilterUserGroupHospitalArrayAdapter aa_ug_hospital;
    FilterUserGroupJobArrayAdapter aa_ug_job;
    FilterUserGroupServiceArrayAdapter aa_ug_service;
    FilterHospitalChallengeGroupArrayAdapter aa_cg_hospital;
    FilterHospitalNewsGroupArrayAdapter aa_ng_hospital;
    FilterHospitalEventGroupArrayAdapter aa_eg_hospital;
    FilterHospitalDefaultGroupArrayAdapter aa_dg_hospital;
    FilterHospitalMessageGroupArrayAdapter aa_mg_hospital;
    private FirebaseAnalytics mFirebaseAnalytics;


    /* Boolean flag  */
    boolean filter_click = false, bln_group1 = true, bln_group2 = false, bln_group3 = false, bln_group4 = false, bln_group5 = false, bln_group6 = false;
    boolean bln_group1_card1 = false, bln_group1_card2 = false, bln_group2_card1 = false, bln_group2_card2 = false, bln_group2_card3 = false,
            bln_group3_card1 = false, bln_group3_card2 = false,bln_group4_card1 = false, bln_group4_card2 = false, bln_group4_card3 = false,
            bln_group5_card1 = false, bln_group5_card2 = false, bln_group5_card3 = false, bln_group5_card4 = false, bln_group6_card1 = false,
            bln_group6_card2 = false, bln_group6_card3 = false, bln_group6_card4 = false, bln_group6_card5 = false;
    /**
     * Sort selections start as "0", while the date bounds start as null, which means no date range
     * has been chosen yet.
     */
    String str_default_group_sort = "0", str_challenge_group_sort = "0", str_message_group_sort = "0";
    String str_news_group_sort = "0", str_event_group_sort = "0", str_news_fromdate = null, str_news_todate = null, str_event_fromdate = null, str_event_todate = null;
    boolean save_flag = true;

    String[] str_array_news ;
    String[] str_array_challenge;
    String[] str_array_event;
    long maxdate_news_from, mindate_news_from, maxdate_news_to, mindate_news_to,
            maxdate_event_from, mindate_event_from, maxdate_event_to, mindate_event_to;
    UserSessionManager usersessionuuidptoken;
    TextView  text_search_copy;
    EditText etx_search_box;
    String searched_text;
    private TextView text_reset_filter;

    ArrayList<HomeListModel> newsEventItems;
    ListView listsearch;

    Toolbar toolbar_myfranciscanhome;
    long timeInMillisecondsnews, timeInMillisecondsevents;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment asks to take part in the options menu so that the toolbar set up in
        // onActivityCreated can show its menu items.
        setHasOptionsMenu(true);
        // The layout is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.search_filter_expand, container, false);
    }

    /**
     * These analytics values start as placeholder labels, so an event logged before any filter or
     * search term is applied still carries readable values.
     */
    String analytics_contenttype="All";
    String analytics_location="Filter Not Applied";
    String analytics_sort="Filter Not Applied";
    String analytics_category="Filter Not Applied";
    String analytics_searchterm="Search Term Not Applied";
    String analytics_startdate="Filter Not Applied";
    String analytics_enddate="Filter Not Applied";
    ArrayList<String> analytics_mylist=new ArrayList<>();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.gc();

        //Clear the temp session for learn more;
        SharedPreferences session = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=session.edit();
        editor.putString("temp_learn_more",null);
        // apply() writes asynchronously, so a read on another thread right after this line may
        // still see the old value.
        editor.apply();

        // The toolbar belongs to the host activity rather than this fragment's layout, so it is
        // only found once the activity exists; that is why the setup is here and not in
        // onCreateView.
        toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);

        userfiltermanager = new UserFilterManager(getContext());
        usersessionuuidptoken=new UserSessionManager(getContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("screenName", "search" );
        mFirebaseAnalytics.logEvent("screenView",bundle);

        /*Tool Bar*/
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The header image is shown and the title text is hidden, so the search screen shows the
        // logo instead of a text title.
        imageView_toolbar = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        imageView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.GONE);

        scroll_filters=(ScrollView)getActivity().findViewById(R.id.scroll_search_filter);

        //Declare New User Filter
        userfiltermanager.createSearchFilter(null,null,null,null,null,
                null,null,null,null,null,null,null,null,null,
                null,null,null,null);
        Bundle results=this.getArguments();
        //Array List Initialization
        newsEventItems = new ArrayList<>();

        // With no arguments the list stays as the empty one made above and getsearchcontent() is
        // not called.
        if(results!=null)
        {
            // getParcelableArrayList returns null if the bundle has no "search_content" entry, and
            // that null replaces the empty list made above.
            newsEventItems = results.getParcelableArrayList("search_content");

            getsearchcontent();

        }

    }

}
