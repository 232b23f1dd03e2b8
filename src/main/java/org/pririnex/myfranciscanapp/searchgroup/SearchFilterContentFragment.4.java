package org.pririnex.myfranciscanapp.searchgroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.pririnex.myfranciscanapp.application.UserFilterManager;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterContentFragment extends Fragment {
    public static TextView txt_group_challenge_chal_count;
    public static TextView txt_group_challenge_hos_count;
    public static TextView txt_group_default_hos_count;
    public static TextView txt_group_event_event_count;
    public static TextView txt_group_event_hos_count;
    public static TextView txt_group_msg_hos_count;
    public static TextView txt_group_news_hos_count;
    public static TextView txt_group_news_news_count;
    public static TextView txt_group_user_hos_count;
    public static TextView txt_group_user_job_count;
    public static TextView txt_group_user_ser_count;
    FilterHospitalChallengeGroupArrayAdapter aa_cg_hospital;
    FilterHospitalDefaultGroupArrayAdapter aa_dg_hospital;
    FilterHospitalEventGroupArrayAdapter aa_eg_hospital;
    FilterHospitalMessageGroupArrayAdapter aa_mg_hospital;
    FilterHospitalNewsGroupArrayAdapter aa_ng_hospital;
    FilterUserGroupHospitalArrayAdapter aa_ug_hospital;
    FilterUserGroupJobArrayAdapter aa_ug_job;
    FilterUserGroupServiceArrayAdapter aa_ug_service;
    ArrayList<String> array_hos;
    ArrayList<HospitalSpinnerModel> arraylist_challengegroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_defaultgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_eventgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_msggroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_newsgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_job;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_service;
    EditText edittext_groupevent_fromdate;
    EditText edittext_groupevent_todate;
    EditText edittext_groupnews_fromdate;
    EditText edittext_groupnews_todate;
    EditText etx_search_box;
    ArrayList<HomeListModel> filtered_challenge_data;
    ArrayList<HomeListModel> filtered_default_data;
    ArrayList<HomeListModel> filtered_event_data;
    ArrayList<HomeListModel> filtered_news_data;
    ArrayList<HomeListModel> filtered_user_data;
    ArrayList<HomeListModel> filtered_video_data;
    ArrayList<String> item_challenge;
    ArrayList<String> item_event;
    ArrayList<String> item_news;
    ListView listsearch;
    LinearLayout ll_filter;
    LinearLayout ll_search;
    ListView lv_groupchallenge_chal;
    private ListView lv_groupchallenge_hospital;
    ListView lv_groupdefault_hospital;
    ListView lv_groupevent_event;
    private ListView lv_groupevent_hospital;
    private ListView lv_groupmsg_hospital;
    private ListView lv_groupnews_hospital;
    ListView lv_groupnews_news;
    private ListView lv_groupuser_hospital;
    private ListView lv_groupuser_job;
    private ListView lv_groupuser_service;
    private FirebaseAnalytics mFirebaseAnalytics;
    ArrayList<HomeListModel> newsEventItems;
    private RadioGroup rg_challenge_group_sortby;
    private RadioGroup rg_default_group_sortby;
    private RadioGroup rg_event_group_sortby;
    private RadioGroup rg_msg_group_sortby;
    private RadioGroup rg_news_group_sortby;
    SearchArrayAdapter search_arrayadapter;
    String searched_text;
    TextView text_search_copy;
    UserFilterManager userfiltermanager;
    boolean bln_group1 = true;
    boolean bln_group2 = false;
    boolean bln_group3 = false;
    boolean bln_group4 = false;
    boolean bln_group5 = false;
    boolean bln_group6 = false;
    String str_default_group_sort = "0";
    String str_challenge_group_sort = "0";
    String str_message_group_sort = "0";
    String str_news_group_sort = "0";
    String str_event_group_sort = "0";
    String str_news_fromdate = null;
    String str_news_todate = null;
    String str_event_fromdate = null;
    String str_event_todate = null;
    String analytics_contenttype = "All";
    String analytics_location = "Filter Not Applied";
    String analytics_sort = "Filter Not Applied";
    String analytics_category = "Filter Not Applied";
    String analytics_searchterm = "Search Term Not Applied";
    String analytics_startdate = "Filter Not Applied";
    String analytics_enddate = "Filter Not Applied";
    ArrayList<String> analytics_mylist = new ArrayList<>();

    public class AsyncFetch extends AsyncTask<Object, Object, String> {
        ProgressDialog pdLoading;

        @Override
        protected void onPostExecute(String result) {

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
                        // Hospital preferences are stored as a bracketed list string such as "[3,
                        // 7]"; stripping the first and last character and splitting on ", " gives
                        // ["3", "7"]. An empty selection "[]" gives [""], so get(0).length() == 0
                        // means nothing is selected.
                        HashMap<String, String>  user_filter_set_eh = userfiltermanager.getSearchFilter("default_group_hospitalid");
                        String default_hospital_pref = user_filter_set_eh.get("default_group_hospitalid");

                    //Come to anayltics location for newsandevents
                    if(default_hospital_pref == null){
                        analytics_location="All";
                    }else {
                        List<String> lst_cat = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                        // "all" is a marker, not a location id, so no name lookup is made for it.
                        if (lst_cat.contains("all")) {
                            analytics_location="All";
                        }else {
                            // Each selected id is looked up in the local "locationlist" table by
                            // "lid", and every matching "name" is collected for the analytics
                            // label.
                            for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());
                                my_lc_data.open();
                                Cursor cursor = my_lc_data.retrieveLocationname(lst_cat.get(an_i), "locationlist", "lid");
                                if (cursor.getCount() != 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            // analytics_mylist is a field and is not cleared in
                                            // this method, so names add on to those from earlier
                                            // runs of this task.
                                            analytics_mylist.add(cursor.getString(cursor.getColumnIndex("name")));
                                        } while (cursor.moveToNext());
                                    }
                                    my_lc_data.close();
                                }
                                cursor.close();
                            }
                            if (analytics_mylist.size() > 0) {
                                // String.valueOf on a list gives "[A, B]"; the brackets are
                                // removed later when the value goes into the analytics bundle.
                                analytics_location = String.valueOf(analytics_mylist);
                            } else {
                                analytics_location = "Filter Not Applied";
                            }
                        }
                    }

                        // Every item is tested against the default-group hospital filter; each
                        // type has its own rule, and any other type is left out when a filter is
                        // set.
                        for (int i = 0; i < newsEventItems.size(); i++) {
                            //add the categories to filtered list
                            if (!Objects.equals(default_hospital_pref, "null")) {
                                List<String> list_hos_def = null;

                                //Get locations using list from the store category
                                if (newsEventItems.get(i).getNewsEventTitle().equals("challenge")) {
                                    // The preference is read again for each item rather than
                                    // reusing default_hospital_pref; both come from the same key.
                                    HashMap<String, String> user_filter_set_x = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_prefx = user_filter_set_x.get("default_group_hospitalid");

                                    list_hos_def = Arrays.asList(default_hospital_prefx.substring(1, default_hospital_prefx.length() - 1).split(", "));
                                    // True when the item shares at least one location id with the
                                    // selected list.
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    // With "all" selected, an item is kept only if it lists
                                    // exactly as many locations as array_hos holds, which treats
                                    // it as posted to every hospital. Example: array_hos has 5
                                    // entries, an item with 5 locations is kept, one with 2 is
                                    // not.
                                    if(list_hos_def.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()){
                                            filtered_default_data.add(newsEventItems.get(i));
                                        }
                                    }else if(hasCommonElementsZ){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("news")) {
                                    HashMap<String, String> user_filter_set_x = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_prefx = user_filter_set_x.get("default_group_hospitalid");

                                    list_hos_def = Arrays.asList(default_hospital_prefx.substring(1, default_hospital_prefx.length() - 1).split(", "));
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    if(list_hos_def.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()){
                                            filtered_default_data.add(newsEventItems.get(i));
                                        }
                                    }else if(hasCommonElementsZ){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("events")) {
                                    HashMap<String, String> user_filter_set_x = userfiltermanager.getSearchFilter("default_group_hospitalid");
                                    String default_hospital_prefx = user_filter_set_x.get("default_group_hospitalid");

                                    list_hos_def = Arrays.asList(default_hospital_prefx.substring(1, default_hospital_prefx.length() - 1).split(", "));
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_def);

                                    // Events have no "all" rule here: "all" is treated like an
                                    // ordinary id, so an event is kept only if one of its
                                    // locations matches or nothing is selected.
                                    if(hasCommonElementsZ){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }else if(list_hos_def.get(0).length() == 0){
                                        filtered_default_data.add(newsEventItems.get(i));
                                    }
                                } else if (newsEventItems.get(i).getNewsEventTitle().equals("video")) {
                                    // Videos pass the default filter whatever hospitals are
                                    // selected.
                                    filtered_default_data.add(newsEventItems.get(i));
                                }
                            } else {
                                // Reached only when the stored preference is the text "null".
                                filtered_default_data.add(newsEventItems.get(i));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //If result set is present
                    if (result != null) {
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

                                // join_date is read as UTC "yyyy-MM-dd HH:mm:ss" and turned into
                                // epoch milliseconds so users sort on the same scale as other
                                // items.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    Date mDate = sdf.parse(json_userdata.optString("join_date"));
                                    long timeInMilliseconds = mDate.getTime();
                                    user_itm.setComparedate(String.valueOf(timeInMilliseconds));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // Inside group 1 this is always true, so users join the mixed
                                // default list.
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

                        HashMap<String, String>  user_filter_set_esb = userfiltermanager.getSearchFilter("default_group_sortby");
                        String default_sortby_pref = user_filter_set_esb.get("default_group_sortby");

                        // Sort key "0" means newest first; any other stored value means oldest
                        // first; no stored value also sorts oldest first but reports "Filter Not
                        // Applied".
                        if(default_sortby_pref != null) {
                            //Check for group 1 or group 6
                            if(bln_group1) {
                                if (default_sortby_pref.equals("0")) {
                                    analytics_sort="Most Recent";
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

                                // The adapter is rebuilt around the sorted list so the list view
                                // shows the new order.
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
                    // Nothing is filtered, sorted or rebuilt when there are no loaded items;
                    // search_arrayadapter then keeps whatever it held before.
                    if (newsEventItems.size() > 0) {
                        UserFilterManager anl_userfiltermanager = new UserFilterManager(getContext());

                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("challenge_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("challenge_group_hospitalid");
                        // Analytics location label for the challenge group, worked out the same
                        // way as for the default group.
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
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

                            // The == test matches only the same String instance; equals after it
                            // covers every other case.
                            if(newsEventItems.get(i).getNewsEventTitle() == "challenge" || newsEventItems.get(i).getNewsEventTitle().equals("challenge")){

                               try{

                                    // This local manager shadows the field of the same name inside
                                    // this block.
                                    UserFilterManager userfiltermanager = new UserFilterManager(getContext());

                                    HashMap<String, String> user_filter_set_eh = userfiltermanager.getSearchFilter("challenge_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("challenge_group_hospitalid");

                                    HashMap<String, String> user_filter_set_ec = userfiltermanager.getSearchFilter("challenge_group_category");
                                    String default_category_pref = user_filter_set_ec.get("challenge_group_category");

                                    HashMap<String, String> user_filter_set_esb = userfiltermanager.getSearchFilter("challenge_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("challenge_group_sortby");

                                    // Both lists use the "[a, b]" format; an empty selection gives
                                    // [""].
                                    List<String> list_hos_chal = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_chal = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    // Challenges carry a single category, so this is a plain
                                    // membership test rather than a list intersection.
                                    boolean hasCommonElementsX = list_cat_chal.contains(newsEventItems.get(i).getCategory());
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_chal);

                                    //Come to anayltics category for challenges
                                    if(list_cat_chal.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }

                                    // With "all" hospitals, a challenge must list every hospital
                                    // (same count as array_hos) and, if categories are selected,
                                    // be in one of them.
                                    if(list_hos_chal.contains("all")){
                                        if(array_hos.size() == newsEventItems.get(i).getLocations().size()) {
                                            if (list_cat_chal.get(0).length() < 1) {
                                                filtered_challenge_data.add(newsEventItems.get(i));
                                            } else if (list_cat_chal.get(0).length() > 0) {
                                                if (hasCommonElementsX) {
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }
                                    }else{
                                        // Both hospitals and categories selected: the challenge
                                        // must match both.
                                        if (list_cat_chal.get(0).length() > 0 && list_hos_chal.get(0).length() > 0) {
                                            if(hasCommonElementsX){
                                                if(hasCommonElementsZ){
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }else if(list_hos_chal.get(0).length() > 0){
                                            if(hasCommonElementsZ){
                                                if(!hasCommonElementsX){
                                                    filtered_challenge_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }else if(list_cat_chal.get(0).length() > 0){
                                            if(hasCommonElementsX){
                                                if(!hasCommonElementsZ){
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

                                        // The adapter is only replaced when at least one challenge
                                        // item is seen.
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

                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("news_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("news_group_hospitalid");
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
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
                        // trim() runs before the null test, so a missing "news_group_date" throws
                        // here rather than reaching the else branch.
                        String anl_default_date_pref = anl_user_filter_set_ed.get("news_group_date").trim();
                        if(anl_default_date_pref != null && !anl_default_date_pref.equals("null")) {
                            // Stored dates have the form "<from>-<to>" with each side in d/M/yyyy
                            // or the text "null"; split("-") gives the two sides. The date parts
                            // use "/" so they hold no "-".
                            String[] split = anl_default_date_pref.split("-");
                            analytics_startdate = split[0];
                            analytics_enddate = split[1];
                            // equals runs before the null test, so the null test only matters when
                            // equals does not throw.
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

                            // News items are kept only if they pass the hospital filter, then the
                            // category filter, then the date window.
                            if (newsEventItems.get(i).getNewsEventTitle() == "news" || newsEventItems.get(i).getNewsEventTitle().equals("news")) {

                                try {
                                    UserFilterManager userfiltermanager = new UserFilterManager(getContext());

                                    HashMap<String, String> user_filter_set_eh = userfiltermanager.getSearchFilter("news_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("news_group_hospitalid");

                                    HashMap<String, String> user_filter_set_ec = userfiltermanager.getSearchFilter("news_group_category");
                                    String default_category_pref = user_filter_set_ec.get("news_group_category");

                                    HashMap<String, String> user_filter_set_esb = userfiltermanager.getSearchFilter("news_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("news_group_sortby");

                                    HashMap<String, String> user_filter_set_ed = userfiltermanager.getSearchFilter("news_group_date");
                                    String default_date_pref = user_filter_set_ed.get("news_group_date");

                                    List<String> list_hos_news = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_news = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    boolean hasCommonElementsX = list_cat_news.contains(newsEventItems.get(i).getCategory());
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_news);

                                    //Come to anayltics category for newsandevents
                                    if(list_cat_news.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }
                                    // With "all" hospitals, only news posted to every hospital
                                    // (location count equal to array_hos) is considered.
                                    if (list_hos_news.contains("all")) {
                                        if (array_hos.size() == newsEventItems.get(i).getLocations().size()) {
                                            if (list_cat_news.get(0).length() < 1) {

                                                // A date preference of one character or less means
                                                // no window was saved, and the item is dropped in
                                                // this branch, not kept.
                                                if (default_date_pref.length() > 1) {
                                                    String[] split = default_date_pref.split("-");
                                                    String daterange1 = split[0];
                                                    String daterange2 = split[1];

                                                    // A bound that fails to parse stays 0; a 0 start
                                                    // lets everything through on that side, a 0 end lets
                                                    // nothing through.
                                                    long timeInMillisecondstemp1 = 0, timeInMillisecondstemp2 = 0;

                                                    // contains("null") marks an open end. Both ends set
                                                    // gives an inclusive window; one end set gives a
                                                    // one-sided limit; neither set keeps the item.
                                                    if (!daterange1.contains("null") && !daterange2.contains("null")) {

                                                        try {
                                                            // d/M/yyyy in UTC parses to midnight UTC of that
                                                            // day, so the "to" bound is the start of the end
                                                            // day; news later on that day, in ms, is past the
                                                            // bound.
                                                            SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy", Locale.US);
                                                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                                            Date mDate1 = sdf.parse(daterange1);
                                                            Date mDate2 = sdf.parse(daterange2);
                                                            timeInMillisecondstemp1 = mDate1.getTime();
                                                            timeInMillisecondstemp2 = mDate2.getTime();
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // getTempNewsDate holds epoch milliseconds as text;
                                                        // Long.parseLong throws on anything else, and the
                                                        // outer catch then skips this item.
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
                                                if (hasCommonElementsX) {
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
                                        // Specific hospitals with no category selected keeps news
                                        // by date only; the location test is not applied in this
                                        // branch.
                                        if (list_cat_news.get(0).length() < 1) {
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
                                        } else if (list_cat_news.get(0).length() > 0) {
                                            if (hasCommonElementsX) {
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
                                            if (hasCommonElementsX && hasCommonElementsZ) {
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
                                            if (hasCommonElementsZ) {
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
                                            if (hasCommonElementsX) {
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

                        UserFilterManager anl_userfiltermanager = new UserFilterManager(getContext());

                        //Come to anayltics location for newsandevents
                        HashMap<String, String> anl_user_filter_set_eh = anl_userfiltermanager.getSearchFilter("event_group_hospitalid");
                        String anl_hospital_pref = anl_user_filter_set_eh.get("event_group_hospitalid");
                        // Analytics location label for the event group, built the same way as for
                        // the other groups.
                        if (anl_hospital_pref == null) {
                            analytics_location="All";
                        } else {
                            List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                            if (lst_cat.contains("all")) {
                                analytics_location="All";
                            } else {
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
                        // As for news, trim() runs before the null check, so a missing event date
                        // preference throws here.
                        String anl_default_date_pref = anl_user_filter_set_ed.get("event_group_date").trim();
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

                            // Events are filtered by location, by category list and by date
                            // window, in that order.
                            if(newsEventItems.get(i).getNewsEventTitle() == "events" || newsEventItems.get(i).getNewsEventTitle().equals("events")){

                                try{

                                    HashMap<String, String>  user_filter_set_eh = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_hospitalid");
                                    String default_hospital_pref = user_filter_set_eh.get("event_group_hospitalid");

                                    HashMap<String, String>  user_filter_set_ec = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_category");
                                    String default_category_pref = user_filter_set_ec.get("event_group_category");

                                    HashMap<String, String>  user_filter_set_esb = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_sortby");
                                    String default_sortby_pref = user_filter_set_esb.get("event_group_sortby");

                                    HashMap<String, String>  user_filter_set_ed = SearchFilterContentFragment.this.userfiltermanager.getSearchFilter("event_group_date");
                                    String default_date_pref = user_filter_set_ed.get("event_group_date");

                                    List<String> list_hos_event = Arrays.asList(default_hospital_pref.substring(1, default_hospital_pref.length() - 1).split(", "));
                                    List<String> list_cat_event = Arrays.asList(default_category_pref.substring(1, default_category_pref.length() - 1).split(", "));

                                    // Events can have several categories, so any overlap with the
                                    // selected list counts as a match.
                                    boolean hasCommonElementsX = !Collections.disjoint(newsEventItems.get(i).getCategories(), list_cat_event);
                                    boolean hasCommonElementsZ = !Collections.disjoint(newsEventItems.get(i).getLocations(), list_hos_event);

                                    //Come to anayltics category for events
                                    if(list_cat_event.get(0).length() > 0 ){
                                        analytics_category = default_category_pref;
                                    }else{
                                        analytics_category="Filter Not Applied";
                                    }

                                    // Both hospitals and categories selected: an event must match
                                    // both before its dates are checked.
                                    if(list_hos_event.get(0).length() > 0 && list_cat_event.get(0).length() > 0){
                                        if(hasCommonElementsZ){
                                            if(hasCommonElementsX){
                                                // Without a saved date window (length one or less) a
                                                // matching event is dropped in this branch.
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

                                                        // An event has several dates in getTempEventDate
                                                        // (epoch ms as text); it is kept if any one falls
                                                        // inside the window, and break stops it being added
                                                        // twice.
                                                        for (int counter=0; counter < newsEventItems.get(i).getTempEventDate().size(); counter++){
                                                            if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                            if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                            if (timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                        if(hasCommonElementsX){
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
                                                        if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                        if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                        if (timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
                                                            filtered_event_data.add(newsEventItems.get(i));
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    filtered_event_data.add(newsEventItems.get(i));
                                                }
                                            }
                                        }
                                    }else if(list_hos_event.get(0).length() > 0){
                                        if(hasCommonElementsZ){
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
                                                        if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter)) && timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                        if (timeInMillisecondstemp1 <= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                                        if (timeInMillisecondstemp2 >= Long.parseLong((String) newsEventItems.get(i).getTempEventDate().get(counter))) {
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
                                        filtered_event_data.add(newsEventItems.get(i));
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

                    // Group 6 shows only user records from the JSON reply.
                    filtered_user_data.clear();

                    // A null result makes the JSONObject constructor throw, and the outer catch
                    // then skips the list set-up below.
                    JSONObject userresponse=new JSONObject(result);

                    JSONArray json_userarray=userresponse.optJSONArray("list");

                    // optJSONArray gives null when "list" is missing, and length() then throws a
                    // NullPointerException, which the JSONException catch does not handle.
                    if(json_userarray.length()>0){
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

                            // User records are also appended to newsEventItems, so they stay in
                            // that list for later runs.
                            newsEventItems.add(user_itm);
                            filtered_user_data.add(user_itm);
                        }

                        search_arrayadapter = new SearchArrayAdapter(getContext(), R.layout.news_events_list_item, filtered_user_data);
                    }
                }

                // If no branch built an adapter this run, this acts on the one from an earlier
                // run, or fails if there never was one.
                search_arrayadapter.notifyDataSetChanged();
                // Scrolling cache is turned off before the adapter is set for the refreshed list.
                listsearch.setScrollingCacheEnabled(false);
                listsearch.setAdapter(search_arrayadapter);

                listsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {

                        // Taps are routed by item type: videos switch tabs, challenges and users
                        // open their own screens, news and events open the description screen.
                        if(search_arrayadapter.getItem(arg2).getNewsEventTitle().equals("video")){

                            // The chosen video id and the "about" tab go through the TEMP_MYVIDEO
                            // preferences, which the video tab reads once tab 2 is shown.
                            SharedPreferences shrd_pref = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shrd_pref.edit();
                            editor.putString(
                                    "franciscan_video_id",
                                    search_arrayadapter.getItem(arg2).getVideoId()
                            );
                            editor.putString("franciscan_tab", "about");
                            editor.apply();

                            // This cast requires the fragment to be hosted by
                            // MyFranciscanHomeActivity.
                            MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getActivity();
                            activity.myfranciscan_tabhost.setCurrentTab(2);
                        } else if(search_arrayadapter.getItem(arg2).getNewsEventTitle().equals("challenge")){

                            Intent int_challengedetail = new Intent(getContext(), ChallengeDetailActivity.class);
                            int_challengedetail.putExtra(
                                    "challenge_content",
                                    search_arrayadapter.getItem(arg2).getId()
                            );
                            // NEW_TASK is set because the activity is started from a Context
                            // rather than directly from an Activity.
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

                            // The type is passed with the id so one screen can show either a news
                            // item or an event.
                            Intent int_challengedetail = new Intent(getContext(), NewsEventsDescription.class);
                            int_challengedetail.putExtra(
                                    "newsevent_id",
                                    search_arrayadapter.getItem(arg2).getId()
                            );
                            int_challengedetail.putExtra(
                                    "newsevent_type",
                                    search_arrayadapter.getItem(arg2).getNewsEventTitle()
                            );
                            int_challengedetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(int_challengedetail);

                        }

                    }
                });
            }catch(JSONException e){
                e.printStackTrace();
            }

            //Set the hospital checkbox for default group
            HashMap<String, String>  user_filter_setdf = userfiltermanager.getSearchFilter("default_group_hospitalid");
            String default_hospital_prefdf = user_filter_setdf.get("default_group_hospitalid");
            // The checkboxes of each filter group are restored from the saved preference; a
            // missing preference leaves the current selection as it is.
            if(default_hospital_prefdf != null) {
                // The selected-id set is cleared first so that ids from an earlier restore are not
                // counted twice.
                aa_dg_hospital.filter_hos_id.clear();
                for (int i = 0; i < lv_groupdefault_hospital.getCount(); i++) {
                    // The loop goes by the list view's count, so arraylist_defaultgroup_hos must
                    // hold at least that many entries.
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_defaultgroup_hos.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefdf.substring(1, default_hospital_prefdf.length() - 1).split(", "));
                        for (int j=0; j<list.size(); j++){
                            if (hsptl_spn_mdl.getID().equals(list.get(j))) {
                                hsptl_spn_mdl.setSelected(true);
                                aa_dg_hospital.filter_hos_id.add(list.get(j));
                                // The count label is updated on every match, so it ends showing
                                // the total number of selected ids.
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
            String default_hospital_prefus = user_filter_setus.get("user_group_serviceid");
            // Unlike the hospital groups, the service and job selections are not cleared first, so
            // ids add on each time this runs.
            if(default_hospital_prefus != null) {
                for (int i = 0; i < lv_groupuser_service.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_usergroup_service.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefus.substring(1, default_hospital_prefus.length() - 1).split(", "));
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
            // The job title selection is stored under the key "user_group_newsid".
            String default_hospital_prefuj = user_filter_setuj.get("user_group_newsid");
            if(default_hospital_prefuj != null) {
                for (int i = 0; i < lv_groupuser_job.getCount(); i++) {
                    HospitalSpinnerModel hsptl_spn_mdl = arraylist_usergroup_job.get(i);
                    try{
                        List<String> list = Arrays.asList(default_hospital_prefuj.substring(1, default_hospital_prefuj.length() - 1).split(", "));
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
                            if (lv_groupchallenge_chal.getItemAtPosition(i).toString().equals(listc.get(j))) {
                                // setItemChecked marks the category row in the list view itself
                                // rather than a model flag.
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
            String challenge_prefn = user_filter_setn.get("news_group_category");

            if(challenge_prefn != null) {
                for (int i = 0; i < lv_groupnews_news.getCount(); i++) {
                    try{
                        List<String> listn = Arrays.asList(challenge_prefn.substring(1, challenge_prefn.length() - 1).split(", "));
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
            String challenge_prefe = user_filter_sete.get("event_group_category");

            if(challenge_prefe != null) {
                for (int i = 0; i < lv_groupevent_event.getCount(); i++) {
                    try{
                        List<String> liste = Arrays.asList(challenge_prefe.substring(1, challenge_prefe.length() - 1).split(", "));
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
                // Only "0" (most recent) and "1" (oldest) change the radio buttons; a missing
                // value throws and is caught, leaving the buttons unchanged.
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
                String default_sortby4 = user_filter_set4.get("news_group_sortby");
                if(default_sortby4.equals("0")){
                    // The news group uses the group 5 radio button ids and the event group the
                    // group 6 ids.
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

            // Both date pairs share one try, so a missing news date also stops the event dates
            // from being restored.
            try {

                //Set the date for the news group
                HashMap<String, String> user_filter_set = userfiltermanager.getSearchFilter("news_group_date");
                String newsdate_pref = user_filter_set.get("news_group_date");
                // A saved "<from>-<to>" fills the two boxes; an open side shows the text "null".
                String[] split = newsdate_pref.split("-");
                edittext_groupnews_fromdate.setText(split[0]);
                str_news_fromdate=split[0];
                edittext_groupnews_todate.setText(split[1]);
                str_news_todate=split[1];

                //Set the date for the event group
                HashMap<String, String> user_filter_set1 = userfiltermanager.getSearchFilter("event_group_date");
                String newsdate_pref1 = user_filter_set1.get("event_group_date");
                String[] split1 = newsdate_pref1.split("-");
                edittext_groupevent_fromdate.setText(split1[0]);
                str_event_fromdate=split1[0];
                edittext_groupevent_todate.setText(split1[1]);
                str_event_todate=split1[1];
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The progress dialog is dismissed only after the lists and controls are rebuilt; an
            // uncaught exception before this would leave it showing.
            pdLoading.dismiss();

            // Search text is lower-cased with the device locale before filtering.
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
                // The text filter runs on top of the already filtered and sorted list held by the
                // adapter.
                search_arrayadapter.getFilter().filter(searched_text);

                //add for analytics
                analytics_searchterm = searched_text;
            }else{
                listsearch.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                text_search_copy.setVisibility(View.VISIBLE);
                etx_search_box.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contex_search, 0);
            }

            // One "searchFilter" event is logged per run; the parameters depend on the active
            // group, and the stored labels have their list brackets removed.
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

                // contentType here is whatever value the field last held, as this branch does not
                // set it.
                Bundle params = new Bundle();
                params.putString("contentType", analytics_contenttype);
                params.putString("locations", analytics_location.replace("[","").replace("]",""));
                params.putString("searchTerm", analytics_searchterm);
                mFirebaseAnalytics.logEvent("searchFilter", params);

            }

        }
    }
}
