/*
 * Shows the signed-in user's activity feed in a list. When the activity is created, it clears a
 * one-shot tab preference, logs a screen view, installs the toolbar, and starts AsyncFetch to load
 * up to 250 entries older than the current UTC time. A swipe starts PullRefresh with the feed URL,
 * which asks for up to 50 entries after str_after_date and inserts them at the top of the same
 * msg_alert_data list. Both tasks POST a hand-built JSON body holding the session key, turn the
 * "feed" array into ActivityStreamModel objects and rebuild the adapter. They share the cursor
 * fields and bln_befor_date, so a swipe before any non-empty fetch sends an "after" of the text
 * null.
 */
package org.pririnex.myfranciscanapp.tabs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.ActivityStreamArrayAdapter;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the feed tab. Its list views and the toolbar are looked up through the host
 * activity rather than through rootView, and onResume casts the context to
 * MyFranciscanHomeActivity to switch tabs.
 */
public class MyFranciscanActivityStreamFragment  extends Fragment {


    /**
     * Source of the session key. Both tasks call getUserDetails on it from their background
     * threads.
     */
    UserSessionManager usersession_uuidptoken;
    Toolbar toolbar_myfranciscanhome;

    ListView lv_activity_stream;
    /**
     * The single backing list for the adapter. AsyncFetch appends to its end, and PullRefresh
     * inserts at indexes 0 to n-1, so the list keeps growing across fetches and is never cleared
     * here.
     */
    ArrayList<ActivityStreamModel> msg_alert_data;
    ActivityStreamArrayAdapter msg_alert_adapter;
    SwipeRefreshLayout swipe_stream;

    private View rootView;
    /**
     * Gate for the cursor update in AsyncFetch. It starts true, AsyncFetch clears it after its
     * first non-empty feed, and PullRefresh sets it back to true on every parsed response.
     */
    private boolean bln_befor_date = true;
    /**
     * Holds the raw time string of the last (oldest) list entry, or null until a non-empty feed
     * arrives.
     */
    String str_brfore_date;
    /**
     * Holds the raw time string of the first (newest) list entry. PullRefresh sends it as "after",
     * and string concatenation turns a null value into the text null.
     */
    String str_after_date;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected below are not called
        // for this fragment.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_stream_fragment, container, false);

        // The list, swipe layout and toolbar are not looked up here. onActivityCreated finds them
        // through the activity after this view exists.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.gc();
        //Resetting the learn more temp value back to null
        SharedPreferences prefs = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
        // Putting null for the key removes it, so the onResume that follows this callback finds
        // nothing and stays on this tab. A tab switch happens only if another screen writes the
        // key before a later resume.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("temp_learn_more", null);
        editor.apply();

        usersession_uuidptoken = new UserSessionManager(getContext());

        // Logs a custom "screenView" event with the screen name "activity-feed" each time the
        // fragment's activity is created.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params = new Bundle();
        params.putString("screenName", "activity-feed");
        mFirebaseAnalytics.logEvent("screenView", params);

        // Creating The Toolbar and setting it as the Toolbar for the activity
        toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_selected);


        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        // These two views and the toolbar are found through getActivity(), so they must be in the
        // activity's view tree by the time this callback runs.
        lv_activity_stream = (ListView)getActivity().findViewById(R.id.listview_activity_stream);
        msg_alert_data= new ArrayList<>();
        swipe_stream =(SwipeRefreshLayout)getActivity().findViewById(R.id.swipeRefreshLayout_stream);

        // The first load takes no parameters. AsyncFetch reads the URL itself and sends the
        // current time as the "before" cursor.
        new AsyncFetch().execute();

        // Swipe Refresh Mechanism
        swipe_stream.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    // Runs on the UI thread for each pull. A new task starts per pull, even when
                    // one is still running.
                    @Override
                    public void onRefresh() {

                        // The URL is read here, while the fragment is attached.
                        new PullRefresh().execute(getResources().getString(R.string.get_social_feed));
                    }
                }
        );
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Of the four menu items, only the plain search item stays visible on this tab. The two
        // feed items and the selected-search item are hidden.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem feeditm = menu.findItem(R.id.gbm_feed);
        MenuItem searchitm = menu.findItem(R.id.gbm_search);
        MenuItem searchselected = menu.findItem(R.id.gbm_search_selected);
        MenuItem feedselected = menu.findItem(R.id.gbm_feed_selected);
        searchselected.setVisible(false);
        feeditm.setVisible(false);
        searchitm.setVisible(true);
        feedselected.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            // The up button pops the fragment back stack at once. Returning true marks the click
            // as handled.
            case android.R.id.home:
            {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStackImmediate();
                return true;

            }
            default:
                // All other items, search included, go to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onDestroyView()  {
        // Restores the plain menu indicator, replacing the highlighted one set in
        // onActivityCreated. The cast assumes the host is an AppCompatActivity.
        super.onDestroyView();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
    }

    @Override
    public void onResume(){
        super.onResume();

        // The broad catch also covers a host context that is not MyFranciscanHomeActivity, in
        // which case the tab stays as it is. The value read here is not cleared, so it takes
        // effect on each resume until it is removed.
        try {
            //Switch to the tab requested by a learn more link
            SharedPreferences prefs_read = getActivity().getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
            String learnmore_target = prefs_read.getString("temp_learn_more", null);

            // The mapping is: "home" goes to tab 0, "challenges" to 1, "myfranciscan" to 2 and
            // "more" to 3. A null or any other string leaves the tab unchanged.
            if(learnmore_target != null){
                if (learnmore_target.equals("home")) {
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

        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does the first load with a progress dialog. Entries are appended to msg_alert_data, and the
     * cursors (oldest and newest time shown) are recorded once.
     */
    public class AsyncFetch extends AsyncTask<String, Void, String> {
        /**
         * Created and shown in onPreExecute, then dismissed at the end of onPostExecute.
         */
        ProgressDialog pdLoading;

        @Override
        protected String doInBackground(String... params) {

            // Starts empty, so a failed request returns "". onPostExecute then fails to parse it,
            // catches the JSONException and adds nothing.
            String response = "";
            try {
                // The "before" cursor uses the same pattern and zone that the entry times are
                // parsed with below, so it can be compared with the times the server sends.
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));

                String formattedDate = utc.format(new Date());
                URL url = null;

                // getResources() throws once the fragment is detached, so the fixed URL is used in
                // that case. PullRefresh is handed its URL when the pull starts.
                if (isAdded()) {
                   url = new URL(getResources().getString(R.string.get_social_feed));
                } else {
                    url = new URL("https://feed-host.example/app/get_social_feed");
                }
                // A POST with a JSON body. setDoOutput must be set before getOutputStream can be
                // used.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");


                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));

                // The session key is pasted into the body as it is, without JSON escaping. A
                // missing key becomes the text null.
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                // Asks for up to 250 entries older than the current UTC time.
                writer.write("{\n  \"session_key\": \""+user_register.get("session_key")+"\",\n  \"page_size\": 250,\n  \"before\": \""+formattedDate+"\"\n}");
                writer.flush();
                writer.close();
                // The body has to be fully written and closed before getResponseCode sends the
                // request and waits for the reply.
                outputStream.close();

                InputStream inputStream=null;
                // Codes below 400 read the normal body, and others read the error body. An error
                // body is still returned and parsed, and if it has no "feed" key nothing is added.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // getErrorStream can return null when the server sends no body. Raising this
                // exception turns that case into the reported, empty-response path.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String temp;
                // readLine drops the line breaks, which does not matter for JSON.
                while ((temp = bufferedReader.readLine()) != null) {
                    // Each line is appended to a new String, which costs quadratic time for very
                    // large bodies.
                    response += temp;
                }
                bufferedReader.close();
                // Reached only on success. On an exception the stream and connection are left to
                // the runtime.
                urlConnection.disconnect();

                return response;

            }catch(IOException e){
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts. The dialog uses the fragment's
            // context, which is null if the fragment is detached.
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected void onPostExecute(String result){

            if(result!=null){
                try{

                    // An empty or non-JSON body throws here and skips everything up to the catch,
                    // including adapter setup.
                    JSONObject challengeresponse = new JSONObject(result);
                    if(challengeresponse.has("feed")){

                        JSONArray json_challengearray = challengeresponse.optJSONArray("feed");

                        // An empty feed adds nothing and keeps the old adapter and cursors. The
                        // swipe spinner is not touched on this path.
                        if (json_challengearray.length() > 0){

                            for(int i=0; i<json_challengearray.length();i++){

                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);

                                ActivityStreamModel challenge_itm = new ActivityStreamModel();

                                // optString returns "" for a missing key, so every field is
                                // non-null even when the server omits it.
                                challenge_itm.setId(json_challengedata.optString("id"));
                                challenge_itm.setUserId(json_challengedata.optString("user_id"));
                                challenge_itm.setUserName(json_challengedata.optString("user_name"));
                                challenge_itm.setUserAvatar(json_challengedata.optString("user_avatar"));
                                challenge_itm.setUserLocationId(json_challengedata.optString("user_location_id"));
                                // The location passes through MyFranciscanUtil.removeWordsnull
                                // with a fixed phrase before it is stored.
                                challenge_itm.setUserLocation(MyFranciscanUtil.removeWordsnull(json_challengedata.optString("user_location"),"Franciscan Health"));
                                challenge_itm.setAction(json_challengedata.optString("action"));
                                challenge_itm.setCommentId(json_challengedata.optString("comment_id"));
                                challenge_itm.setObjectType(json_challengedata.optString("object_type"));
                                challenge_itm.setObjectId(json_challengedata.optString("object_id"));
                                challenge_itm.setObjectTitle(json_challengedata.optString("object_title"));
                                challenge_itm.setVoterId(json_challengedata.optString("voter_id"));
                                challenge_itm.setVoterName(json_challengedata.optString("voter_name"));
                                challenge_itm.setLikes(json_challengedata.optString("likes"));
                                // The raw server time is kept unchanged as TimeC, and the cursors
                                // are copied from it.
                                challenge_itm.setTimeC(json_challengedata.optString("time"));
                                challenge_itm.setContentType(json_challengedata.optString("content_type"));

                                try {

                                    // Parses the time as UTC to epoch milliseconds. For example,
                                    // "1970-01-01 00:00:01" gives 1000, which is stored as the
                                    // string "1000" in Comparedate. An empty or malformed time
                                    // throws ParseException, and the entry is still added without
                                    // Time or Comparedate.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date = sdf.parse(json_challengedata.optString("time"));

                                    long timeInMilliseconds = date.getTime();

                                    // The relative label is fixed at parse time and is not
                                    // recomputed as time passes.
                                    challenge_itm.setTime(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));
                                    challenge_itm.setComparedate(String.valueOf(timeInMilliseconds));


                                }catch(ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }

                                challenge_itm.setLiked(json_challengedata.optString("liked"));

                                // Appends in server order, after anything already in the list from
                                // earlier fetches.
                                msg_alert_data.add(challenge_itm);
                            }


                            if(bln_befor_date) {
                                // Only the first successful fetch sets the cursors: the time of
                                // the last (oldest) and first (newest) list entry, and the flag
                                // then blocks later updates. A feed that comes back empty leaves
                                // the flag true, so the next non-empty fetch sets them instead.
                                str_brfore_date = msg_alert_data.get(msg_alert_data.size() - 1).getTimeC();
                                str_after_date = msg_alert_data.get(0).getTimeC();
                                bln_befor_date = false;
                            }

                            // A new adapter over the same list is installed each time, instead of
                            // notifying the existing one of changes.
                            msg_alert_adapter = new ActivityStreamArrayAdapter(lv_activity_stream.getContext(), R.layout.activity_stream_list_item, msg_alert_data);
                            lv_activity_stream.setAdapter(msg_alert_adapter);

                            // Also clears a swipe spinner, in case a pull started while this first
                            // load was running.
                            swipe_stream.setRefreshing(false);

                        }

                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();

                }
            }

            // Runs after any caught JSONException as well, so the dialog closes when parsing
            // fails.
            pdLoading.dismiss();
        }

    }

    /**
     * Runs on swipe. It fetches up to 50 entries newer than the newest shown, puts them at the top
     * of the same list, and moves the cursor forward.
     */
    public class PullRefresh extends AsyncTask<String, Void, String> {
        /**
         * Shown over the swipe spinner for the length of the refresh.
         */
        ProgressDialog pdLoading;

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            try {

                // params[0] is the feed URL that onRefresh reads while the fragment is still
                // attached.
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");


                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));

                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                // Request up to 50 entries after the newest time shown
                writer.write("{\n  \"session_key\": \"" + user_register.get("session_key") + "\",\n  \"page_size\": 50,\n  \"after\": \"" + str_after_date + "\"\n}");
                // As in AsyncFetch, the body is closed before the response code is read.
                writer.flush();
                writer.close();
                outputStream.close();

                InputStream inputStream=null;
                // Uses the same split as AsyncFetch: codes below 400 read the input stream, and
                // others read the error stream.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // Turns a bodiless error reply into an IOException, so the task returns "".
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                bufferedReader.close();
                urlConnection.disconnect();

                // Only the success path closes the reader and disconnects.
                return response;

            }catch(IOException e){
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's context, which is null if the fragment is detached when the pull
            // starts.
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected void onPostExecute(String result){

            // A failed request returns "", which throws here. The catch reports it, and the lines
            // after the catch stop both indicators.
            try {


                    if(result!=null) {

                        // The server's reply is parsed the same way as in AsyncFetch, field by
                        // field.
                        JSONObject challengeresponse = new JSONObject(result);
                        if(challengeresponse.has("feed")){

                            JSONArray json_challengearray = challengeresponse.optJSONArray("feed");
                            // Setting the flag before the loop lets each non-empty refresh move
                            // the cursors. An empty feed also sets it, yet leaves both cursors as
                            // they were.
                            bln_befor_date = true;

                            // An empty feed leaves both the list and the cursors unchanged, and
                            // only stops the spinner.
                            if (json_challengearray.length() > 0){

                                for(int i=0; i<json_challengearray.length();i++){

                                    JSONObject json_challengedata = json_challengearray.getJSONObject(i);

                                    ActivityStreamModel challenge_itm = new ActivityStreamModel();

                                    challenge_itm.setId(json_challengedata.optString("id"));
                                    challenge_itm.setUserId(json_challengedata.optString("user_id"));
                                    challenge_itm.setUserName(json_challengedata.optString("user_name"));
                                    challenge_itm.setUserAvatar(json_challengedata.optString("user_avatar"));
                                    challenge_itm.setUserLocationId(json_challengedata.optString("user_location_id"));
                                    challenge_itm.setUserLocation(MyFranciscanUtil.removeWordsnull(json_challengedata.optString("user_location"),"Franciscan Health"));
                                    challenge_itm.setAction(json_challengedata.optString("action"));
                                    challenge_itm.setCommentId(json_challengedata.optString("comment_id"));
                                    challenge_itm.setObjectType(json_challengedata.optString("object_type"));
                                    challenge_itm.setObjectId(json_challengedata.optString("object_id"));
                                    challenge_itm.setObjectTitle(json_challengedata.optString("object_title"));
                                    challenge_itm.setVoterId(json_challengedata.optString("voter_id"));
                                    challenge_itm.setVoterName(json_challengedata.optString("voter_name"));
                                    challenge_itm.setLikes(json_challengedata.optString("likes"));
                                    challenge_itm.setTimeC(json_challengedata.optString("time"));
                                    challenge_itm.setContentType(json_challengedata.optString("content_type"));

                                    try {

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Date date = sdf.parse(json_challengedata.optString("time"));

                                        long timeInMilliseconds = date.getTime();

                                        challenge_itm.setTime(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));
                                        challenge_itm.setComparedate(String.valueOf(timeInMilliseconds));


                                    }catch(ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    challenge_itm.setLiked(json_challengedata.optString("liked"));

                                    // Inserting at index i keeps the server's order at the top.
                                    // For example, with [A,B] held and a feed of [X,Y], i=0 gives
                                    // [X,A,B] and i=1 gives [X,Y,A,B].
                                    msg_alert_data.add(i, challenge_itm);
                                }

                                // New entries (newest first) go above the ones already held, so
                                // the first entry is the newest and the last the oldest.
                                if(bln_befor_date) {
                                    // The flag was just set to true above, so this block runs on
                                    // every non-empty refresh. In the example, "after" becomes X's
                                    // time and "before" stays at B's time.
                                    str_brfore_date = msg_alert_data.get(msg_alert_data.size()-1).getTimeC();
                                    str_after_date = msg_alert_data.get(0).getTimeC();
                                }

                                // A new adapter is built over the grown list, in the same way as
                                // in AsyncFetch.
                                msg_alert_adapter = new ActivityStreamArrayAdapter(lv_activity_stream.getContext(), R.layout.activity_stream_list_item, msg_alert_data);
                                lv_activity_stream.setAdapter(msg_alert_adapter);

                                // Stops the spinner once the new entries are shown. The line after
                                // the catch stops it again for the paths that skip this one.
                                swipe_stream.setRefreshing(false);

                            } else {
                                // Only an empty feed array reaches this branch.
                                swipe_stream.setRefreshing(false);
                            }

                        }


                    }


            } catch (JSONException e) {
                // Covers both a malformed body and a non-object array element. Entries already
                // inserted before the failure stay in the list.
                FirebaseCrash.report(e);
                e.printStackTrace();

            }
            // The spinner stops whatever the refresh brought, a failed parse included.
            swipe_stream.setRefreshing(false);
            // The dialog from onPreExecute closes last, after the spinner has stopped.
            pdLoading.dismiss();
        }


    }


}
