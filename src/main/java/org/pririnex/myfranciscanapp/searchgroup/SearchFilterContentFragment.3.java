package org.pririnex.myfranciscanapp.searchgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import java.util.HashMap;
import java.util.List;

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserFilterManager;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;

public class SearchFilterContentFragment extends Fragment {
    UserSessionManager usersessionuuidptoken;
    UserFilterManager userfiltermanager;
    ArrayList<HospitalSpinnerModel> arraylist_defaultgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_challengegroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_newsgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_eventgroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_hos;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_service;
    ArrayList<HospitalSpinnerModel> arraylist_usergroup_job;
    ArrayList<HospitalSpinnerModel> arraylist_msggroup_hos;
    ArrayList<String> item_challenge;
    ArrayList<String> item_event;
    ArrayList<String> item_news;
    String analytics_location = "Filter Not Applied";
    String analytics_category = "Filter Not Applied";
    ArrayList<String> analytics_mylist = new ArrayList<>();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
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


            // Tapping the selected search item leaves this screen by popping it straight off the
            // back stack.
            case R.id.gbm_search_selected:
                getFragmentManager().popBackStackImmediate();
                break;
            // Home is consumed without any action.
            case android.R.id.home:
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
     * Sets the list's height to the sum of its rows so that it can sit unscrolled inside a
     * scrolling parent. It returns early when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED on both axes, so each row reports its natural
            // height whatever the width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingTop() + listItem.getPaddingBottom();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows add n - 1 divider heights. For example, 3 rows
        // of 50px with 2px dividers give 150 + 4 = 154px. An empty adapter gives -1 divider
        // height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            SharedPreferences learnmore_temp = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
            // A stored "learn more" target switches the host activity to a tab on resume. Unknown
            // targets are ignored, and any failure, such as a host that is not
            // MyFranciscanHomeActivity, is printed and swallowed.
            String learnmore_target = learnmore_temp.getString("temp_learn_more", null);
            if (learnmore_target != null) {
                if (learnmore_target.equals("home")) {
                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                    // Tab indexes used: home 0, challenges 1, myfranciscan 2, more 3.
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
     * The task reads the location, service and job lists from the local database, then posts the
     * user's search filters to the user list endpoint and returns the raw response text.
     */
    public class AsyncFetch extends AsyncTask<Object, Object, String> {
        ProgressDialog pdLoading;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is created here and is not dismissed anywhere in this class.
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();

            // The lists are rebuilt on every run, so data from an earlier run is dropped.
            item_challenge = new ArrayList<String>();
            item_challenge.clear();
            item_event = new ArrayList<String>();
            item_event.clear();
            item_news = new ArrayList<String>();
            item_news.clear();

            arraylist_defaultgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_challengegroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_msggroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_newsgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_eventgroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_hos = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_service = new ArrayList<HospitalSpinnerModel>();
            arraylist_usergroup_job  = new ArrayList<HospitalSpinnerModel>();

            try {
                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());

                my_lc_data.open();
                Cursor cursor = my_lc_data.getAllLabels("locationlist");
                // Any exception while loading a list is printed and swallowed, so that list simply
                // stays empty.
                if(cursor.getCount() != 0){
                    if (cursor.moveToFirst()) {
                        do {
                            // A row is kept only when its name is present and is not "Unassigned".
                            // Rows failing this still advance the cursor, so the location lists
                            // may be shorter than the table.
                            if(!cursor.getString(cursor.getColumnIndex("name")).equals(null) &&
                                    !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {

                                // The same location row is added to six separate lists so that
                                // each group filter owns its own copy of the entries.
                                arraylist_defaultgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_challengegroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_msggroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_newsgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_eventgroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")),  MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                                arraylist_usergroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Acme Medical")));
                            }
                        } while (cursor.moveToNext());

                    }
                    // The helper is closed only when the cursor had rows; with an empty table it
                    // stays open. Any exception skips the rest of this block, but the service and
                    // job loads below still run.
                    my_lc_data.close();
                }
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getActivity().getApplicationContext());

                my_lc_data.open();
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
                URL url = new URL(getContext().getResources().getString(R.string.get_user_list));


                urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                // This reads the session and filter managers, which must be set before the task
                // runs. They are not assigned in this class.
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                HashMap<String, String> user_filter_hospital = userfiltermanager.getSearchFilter("user_group_hospitalid");
                HashMap<String, String> user_filter_service = userfiltermanager.getSearchFilter("user_group_serviceid");
                // The job filter is read from the "user_group_newsid" key, and the same key is
                // used again when the jobs field is written below.
                HashMap<String, String> user_filter_job = userfiltermanager.getSearchFilter("user_group_newsid");

                // Analytics labels are worked out as a side effect of the request; no saved
                // hospital filter means the category is "All".
                String anl_hospital_pref = user_filter_hospital.get("user_group_hospitalid");
                if(anl_hospital_pref == null){
                    analytics_category= "All";
                }else{
                    // The stored preference is the text form of a list, e.g. "[12, 40]": the outer
                    // brackets are cut off and the rest split on ", ", giving ["12", "40"]. A
                    // value not in that form yields a wrong first or last id.
                    List<String> lst_cat = Arrays.asList(anl_hospital_pref.substring(1, anl_hospital_pref.length() - 1).split(", "));
                    // The special value "all" anywhere in the selection marks the category as
                    // "All" and skips the name lookups.
                    if(lst_cat.contains("all")){
                        analytics_category = "All";
                    }else{
                        // Each selected location id is looked up on its own, and every matching
                        // name is appended to analytics_mylist. That list is a field and is never
                        // cleared here, so names build up across runs.
                        for (int an_i = 0; an_i < lst_cat.size(); an_i++) {
                            MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(getContext());

                            my_lc_data.open();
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
                        // With names found the label becomes the list text, e.g. "[North, South]";
                        // otherwise it falls back to the default label.
                        if(analytics_mylist.size()>0){
                            analytics_location= String.valueOf(analytics_mylist);
                        }else{
                            analytics_location= "Filter Not Applied";
                        }
                    }
                }
                // The body is built by string concatenation, so jobs, service_lines and locations
                // are written as raw JSON (already bracketed list text), while session_key is
                // quoted. A missing preference is written as the bare word null.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"jobs\": " + user_filter_job.get("user_group_newsid") + ",\n" +
                        "  \"service_lines\": " + user_filter_service.get("user_group_serviceid") + ",\n" +
                        "  \"locations\": " + user_filter_hospital.get("user_group_hospitalid") + "\n" +
                        "}");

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
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while((temp = bufferedReader.readLine()) != null){
                    response += temp;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


            return response;
        }

    }
}
