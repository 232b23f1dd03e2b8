/*
 * Shows the More tab of the signed-in home screen, which has the user's name and picture and links
 * to the profile, messages, settings, FAQs and logout. onCreateView inflates the layout once and
 * reuses it. onActivityCreated then sets up the activity's toolbar, reads the stored session,
 * starts AsyncFetch to POST for the user's details and load the picture, and wires the click
 * handlers. Logout starts AsyncLogout, clears the session and several preference files, and
 * restarts at HomeActivity. Results from the message-alert screen return through onActivityResult,
 * which maps a target string to a tab switch, a preference write or a new activity.
 */
package org.pririnex.myfranciscanapp.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.squareup.picasso.Picasso;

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
import java.util.HashMap;

import org.pririnex.myfranciscanapp.HomeActivity;
import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.CircleTransform;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanFaqsActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment {

    /**
     * Built on the first onCreateView and kept for later calls, so the inflated layout survives
     * its view being torn down and recreated while this fragment instance lives.
     */
    private View rootView;
    /**
     * Created in onActivityCreated. Both background tasks read user details through it, and
     * AsyncLogout reads it while being constructed, so neither task may be created before
     * onActivityCreated has run.
     */
    UserSessionManager usersessionuuidptoken;
    /**
     * Copied from the stored session so the profile click handler can pass it on as
     * franciscan_user_id.
     */
    String user_id;
    /**
     * Context captured in onActivityCreated for the Picasso load in AsyncFetch.onPostExecute.
     */
    Context ctx;
    /**
     * Target of the avatar load; it is assigned before AsyncFetch is started, so it is set by the
     * time onPostExecute runs.
     */
    ImageView img_profile;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A second onCreateView reuses the cached view and skips inflation; passing false keeps
        // the inflater from attaching it, leaving that to the fragment manager.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.tab_home_more, container, false);
        }

        // Remove view from its parent, if any
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // An Android view can have only one parent, so a reused rootView still attached to its old
        // container must be detached before it is returned, or adding it again throws.
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Needed for onCreateOptionsMenu to be called for this fragment, which is where the shared
        // menu's feed and search items are hidden.
        setHasOptionsMenu(true);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        System.gc();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        Bundle params = new Bundle();
        params.putString("screenName", "more");
        // Records a screenView event with screenName more each time this callback runs.
        mFirebaseAnalytics.logEvent("screenView", params);


        ctx = this.getContext();

        // The toolbar belongs to the host activity, not this fragment's layout, so this tab
        // re-applies its own settings: no title, no up or home icon, and the text title shown.
        final Toolbar toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The header image and the title text share the toolbar; this tab hides the image and
        // shows the text instead.
        ImageView img_header = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        img_header.setVisibility(View.GONE);
        final TextView textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar.setText("More");


        // Name and id come from local session storage, not the network; the server request below
        // only supplies the picture.
        usersessionuuidptoken = new UserSessionManager(this.getContext());
        HashMap<String, String> user = usersessionuuidptoken.getUserDetails();
        // A name part missing from the map shows as the word null, because Java string
        // concatenation renders a null reference that way.
        String user_name = user.get("first_name") + " " + user.get("last_name");
        user_id = user.get("id");
        // These views are found through the activity rather than rootView, which relies on the
        // fragment's inflated view already being attached to the activity's hierarchy at this
        // point.
        LinearLayout txt_userprofile = (LinearLayout) getActivity().findViewById(R.id.linearlayout_more_profile);
        TextView txt_profile = (TextView) getActivity().findViewById(R.id.txt_more_profilename);
        txt_profile.setText(user_name);

        img_profile = (ImageView) this.getActivity().findViewById(R.id.img_more_profile);

        // The request runs on a background thread; its result is handled on the UI thread in
        // onPostExecute, which only updates img_profile.
        AsyncFetch userdate_fetch = new AsyncFetch();
        userdate_fetch.execute();


        txt_userprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent int_user = new Intent(MoreFragment.this.getContext(), MyFranciscanUserActivity.class);
                int_user.putExtra("franciscan_user_id", user_id);
                startActivity(int_user);

            }
        });


        LinearLayout txt_msgalert = (LinearLayout) getActivity().findViewById(R.id.linearlayout_more_msg);
        txt_msgalert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent int_messages = new Intent(MoreFragment.this.getContext(), MyFranciscanMsgAlertActivity.class);
                // Request code 4 is the one onActivityResult checks, so the target returned by the
                // message screen is acted on for this launch.
                startActivityForResult(int_messages, 4);

            }
        });


        LinearLayout txt_logout = (LinearLayout) getActivity().findViewById(R.id.linearlayout_more_logout);
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The logout request is made before the local session and preference files are
                // cleared, so it holds the session key read when it is made.
                AsyncLogout logout_fetch = new AsyncLogout();
                logout_fetch.execute();

                // Local clearing happens on the UI thread right after execute(), so the session is
                // gone on the device whether or not the logout request later succeeds.
                UserSessionManager session = new UserSessionManager(MoreFragment.this.getContext());
                session.LogoutuserSession();


                // apply() writes to disk in the background but updates the in-memory values at
                // once. The files cleared include notification_target_challenge and TEMP_MYVIDEO,
                // which onActivityResult writes, so no stored tab target or video id carries over
                // to the next user.
                SharedPreferences session_settings = getActivity().getSharedPreferences("iamfranciscan", Context.MODE_PRIVATE);
                session_settings.edit().clear().apply();

                SharedPreferences filter_settings = getActivity().getSharedPreferences("franciscanfilter", Context.MODE_PRIVATE);
                filter_settings.edit().clear().apply();

                SharedPreferences shared_challengetab = getActivity().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                shared_challengetab.edit().clear().apply();


                SharedPreferences shared_myvideotab = getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                shared_myvideotab.edit().clear().apply();


                SharedPreferences spinner_settings = getActivity().getSharedPreferences("franciscanspinner", Context.MODE_PRIVATE);
                spinner_settings.edit().clear().apply();


                // HomeActivity is started with CLEAR_TOP and NEW_TASK, and the host activity is
                // finished, which removes it from the back stack.
                Intent finish_signup = new Intent(MoreFragment.this.getContext(), HomeActivity.class);
                finish_signup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(finish_signup);
                MoreFragment.this.getActivity().finish();

            }
        });


        LinearLayout linearlayout_more_settings = (LinearLayout) getActivity().findViewById(R.id.linearlayout_more_settings);
        linearlayout_more_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent int_settings = new Intent(MoreFragment.this.getContext(), MyFranciscanSettingsActivity.class);
                startActivity(int_settings);

            }
        });


        LinearLayout linearlayout_more_faqs = (LinearLayout) getActivity().findViewById(R.id.linearlayout_more_faq);
        linearlayout_more_faqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent int_faqs = new Intent(MoreFragment.this.getContext(), MyFranciscanFaqsActivity.class);
                startActivity(int_faqs);

            }
        });


    }


    /**
     * Fetches the signed-in user's details from the server and shows the returned picture; it
     * takes no parameters and reads the session itself.
     */
    public class AsyncFetch extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            //this method will be running on UI thread


            if (result != null) {

                try {


                    // doInBackground returns an empty string, not null, when nothing was read.
                    // Parsing an empty or non-JSON result throws JSONException, which is reported
                    // and leaves the profile image unchanged.
                    JSONObject userresponse = new JSONObject(result);
                    // optString gives an empty string when user is missing, and parsing that
                    // throws JSONException, so a response without a user object ends in the outer
                    // catch.
                    JSONObject json_userdata = new JSONObject(userresponse.optString("user"));


                    try {
                        // An absent or empty image field shows the bundled profile icon instead of
                        // starting a network load.
                        if (json_userdata.optString("image").isEmpty()) {
                            img_profile.setImageResource(R.drawable.ic_profile);
                        } else {

                            // Picasso loads the picture off the UI thread, scales it to 192 by 192
                            // pixels, applies CircleTransform and crops to fill; the profile icon
                            // shows while loading and stays if the load fails.
                            Picasso.with(ctx)
                                    .load(json_userdata.optString("image"))
                                    .resize(192, 192)
                                    .transform(new CircleTransform())
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_profile)
                                    .error(R.drawable.ic_profile)
                                    .into(img_profile);
                        }

                    } catch (Exception e) {
                        FirebaseCrash.report(e);
                        if (json_userdata.optString("image").isEmpty()) {
                            img_profile.setImageResource(R.drawable.ic_profile);
                        } else {

                            Picasso.with(ctx)
                                    .load(json_userdata.optString("image"))
                                    .resize(192, 192)
                                    .transform(new CircleTransform())
                                    .centerCrop()
                                    .placeholder(R.drawable.ic_profile)
                                    .error(R.drawable.ic_profile)
                                    .into(img_profile);
                        }
                    }


                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }


        }

        @Override
        protected String doInBackground(String... params) {

            String stringUrl = "";
            // getResources() needs the fragment attached to an activity; if it was detached before
            // this thread ran, a fixed fallback address is used instead.
            if (isAdded()) {
                stringUrl = getResources().getString(R.string.get_user_detail);
            } else {
                stringUrl = "https://api.example/app/get_user_details";
            }


            String result = "";

            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);

                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();

                // setDoOutput lets the request carry a body, which is sent through
                // getOutputStream; caching is off so each run reaches the server.
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                //Set headers and method
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("POST");

                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));

                // Read on the worker thread when the task runs, not when the task was created,
                // unlike AsyncLogout, which copies its map at construction.
                HashMap<String, String> user = usersessionuuidptoken.getUserDetails();
                String user_session_key = user.get("session_key");
                String str_user_id = user.get("id");

                // With session key abc and id 42 the body is {"session_key": "abc", "user_id":
                // 42}; the key is wrapped in quotes, while the id is inserted without them.
                String jsonInputString = "{\n" +
                        "  \"session_key\": " + "\"" + user_session_key + "\"," + "\n" +
                        "  \"user_id\": " + str_user_id + "\n" +
                        "}";


                // Closing the writer flushes the body; the response is then awaited by the
                // getResponseCode call below.
                writer.write(jsonInputString);
                writer.flush();
                writer.close();
                os.close();


                InputStream inputStream;
                // get stream
                if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                }
                // getErrorStream can be null when the server sent no body; raising an IOException
                // routes that to the same report path as network failures, with result left empty.
                if (inputStream == null) throw new IOException("HTTP " + connection.getResponseCode() + " with no body");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                // readLine drops the line breaks, so a multi-line response is joined into one
                // string before parsing.
                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }

            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Asks the server to end the current session; the response is read but not used, since
     * onPostExecute does nothing.
     */
    public class AsyncLogout extends AsyncTask<String, Void, String> {
        /**
         * Initialized when the task object is constructed on the UI thread, before the click
         * handler clears the session, so doInBackground sends the key from this copy rather than
         * from the manager.
         */
        private final HashMap<String, String> user = usersessionuuidptoken.getUserDetails();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected String doInBackground(String... params) {

            String stringUrl = "";
            // Same attachment check as in AsyncFetch; the logout handler finishes the activity
            // right after starting this task, so it can run after the fragment is detached and use
            // the fallback address.
            if (isAdded()) {
                stringUrl = getResources().getString(R.string.logout_url);
            } else {
                stringUrl = "https://api.example/app/logout";
            }


            String result = "";

            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);

                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();

                connection.setDoOutput(true);
                connection.setUseCaches(false);
                //Set headers and method
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("POST");

                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));

                // A key missing from the copied map is sent as the text null inside quotes,
                // because of string concatenation.
                String user_session_key = user.get("session_key");

                // Only the session key is sent.
                String jsonInputString = "{" + "\n" +
                        "  \"session_key\": " + "\"" + user_session_key + "\"" + "\n" +
                        "}";


                writer.write(jsonInputString);
                writer.flush();
                writer.close();
                os.close();


                InputStream inputStream;
                // get stream
                if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + connection.getResponseCode() + " with no body");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    result = result + temp;
                }

            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Inflates the main menu and hides its items
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);


        // menu_main is inflated here and these three items are hidden on this tab; findItem
        // returns null for an id the menu lacks, so each id must exist in menu_main.
        MenuItem feeditm = menu.findItem(R.id.gbm_feed);
        MenuItem searchitm = menu.findItem(R.id.gbm_search);
        MenuItem searchselected = menu.findItem(R.id.gbm_search_selected);

        searchselected.setVisible(false);
        feeditm.setVisible(false);
        searchitm.setVisible(false);


        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Receives results from activities started by this fragment
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4, the message-alert launch from the click handler, is handled. A
        // RESULT_OK result is expected to carry an intent, since data is read from directly.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // get String data from Intent
                String activity_notify_target = data.getStringExtra("notification_target");
                String learnmore_target = data.getStringExtra("temp_learn_more");

                // A learn-more target wins; notification_target is checked only when
                // temp_learn_more is absent. Tab indices here are 0 home, 1 challenges, 2
                // myfranciscan and 3 more, and an unmatched value does nothing.
                if (learnmore_target != null) {
                    if (learnmore_target.equals("home")) {
                        // Casting getContext() requires the fragment to be hosted by
                        // MyFranciscanHomeActivity; any other host throws ClassCastException.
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
                } else if (activity_notify_target != null) {

                    // Each target string picks one action. Strings not listed fall through with no
                    // effect, as do the more and faq targets.
                    switch (activity_notify_target) {
                        case "notification_target_1_home":

                            MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) getContext();
                            activity.myfranciscan_tabhost.setCurrentTab(0);
                            break;

                        case "notification_target_7_more":

                            //no action needed.
                            break;

                        case "notification_target_6_franciscan":

                            MyFranciscanHomeActivity activity2 = (MyFranciscanHomeActivity) getContext();
                            activity2.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                        case "notification_target_10_settings":

                            Intent int_settings = new Intent(MoreFragment.this.getContext(), MyFranciscanSettingsActivity.class);
                            startActivity(int_settings);
                            break;
                        case "notification_target_9_faq":

                            //no action needed.
                            break;
                        case "notification_target_21_profile_detail":

                            // The user id comes in an extra whose key is the same as the target
                            // string.
                            String userid = data.getStringExtra("notification_target_21_profile_detail");

                            Intent int_user = new Intent(MoreFragment.this.getContext(), MyFranciscanUserActivity.class);
                            int_user.putExtra("franciscan_user_id", userid);
                            startActivity(int_user);
                            break;
                        case "notification_target_11_profile":

                            String userid2 = data.getStringExtra("notification_target_11_profile");

                            Intent int_user2 = new Intent(MoreFragment.this.getContext(), MyFranciscanUserActivity.class);
                            int_user2.putExtra("franciscan_user_id", userid2);
                            startActivity(int_user2);
                            break;
                        case "notification_target_8_msg":

                            Intent int_messages = new Intent(MoreFragment.this.getContext(), MyFranciscanMsgAlertActivity.class);
                            // This launch uses request code 1, which the request-code check in
                            // this method does not handle.
                            startActivityForResult(int_messages, 1);
                            break;
                        case "notification_target_4_challenges":

                            // Stores which challenge sub-tab to show before switching to tab 1: 0
                            // here, 1 for leaderboard and 2 for rules. apply() updates the
                            // in-memory value immediately, so it is in place before the tab
                            // change.
                            final SharedPreferences.Editor editor1 = MoreFragment.this.getContext().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                            editor1.putString("notification_target_tab", "0");
                            editor1.apply();

                            MyFranciscanHomeActivity activity3 = (MyFranciscanHomeActivity) getContext();
                            activity3.myfranciscan_tabhost.setCurrentTab(1);
                            break;

                        case "notification_target_14_challenges_leaderboard":

                            final SharedPreferences.Editor editor2 = MoreFragment.this.getContext().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                            editor2.putString("notification_target_tab", "1");
                            editor2.apply();

                            MyFranciscanHomeActivity activity4 = (MyFranciscanHomeActivity) getContext();
                            activity4.myfranciscan_tabhost.setCurrentTab(1);
                            break;
                        case "notification_target_15_challenges_rules":

                            final SharedPreferences.Editor editor3 = MoreFragment.this.getContext().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE).edit();
                            editor3.putString("notification_target_tab", "2");
                            editor3.apply();

                            MyFranciscanHomeActivity activity5 = (MyFranciscanHomeActivity) getContext();
                            activity5.myfranciscan_tabhost.setCurrentTab(1);
                            break;
                        case "notification_target_16_franciscan_about":

                            // The franciscan targets store a section name (about, videos, rules or
                            // upload) under franciscan_tab in TEMP_MYVIDEO, then switch to tab 2.
                            final SharedPreferences prefs_video = MoreFragment.this.getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor4 = prefs_video.edit();
                            editor4.putString("franciscan_tab", "about");
                            editor4.apply();

                            MyFranciscanHomeActivity activity6 = (MyFranciscanHomeActivity) getContext();
                            activity6.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                        case "notification_target_17_franciscan_videos":

                            final SharedPreferences prefs_video2 = MoreFragment.this.getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor5 = prefs_video2.edit();
                            editor5.putString("franciscan_tab", "videos");
                            editor5.apply();

                            MyFranciscanHomeActivity activity7 = (MyFranciscanHomeActivity) getContext();
                            activity7.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                        case "notification_target_18_franciscan_rules":

                            final SharedPreferences prefs_video3 = MoreFragment.this.getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor6 = prefs_video3.edit();
                            editor6.putString("franciscan_tab", "rules");
                            editor6.apply();

                            MyFranciscanHomeActivity activity8 = (MyFranciscanHomeActivity) getContext();
                            activity8.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                        case "notification_target_19_franciscan_upload":

                            final SharedPreferences prefs_video4 = MoreFragment.this.getActivity().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor7 = prefs_video4.edit();
                            editor7.putString("franciscan_tab", "upload");
                            editor7.apply();

                            MyFranciscanHomeActivity activity9 = (MyFranciscanHomeActivity) getContext();
                            activity9.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                        case "notification_target_20_video_detail":

                            // A video target stores both the video id from its extra and the about
                            // section, so both values are in TEMP_MYVIDEO before tab 2 is
                            // selected.
                            String video_id = data.getStringExtra("notification_target_20_video_detail");
                            SharedPreferences  shrd_pref = MoreFragment.this.getContext().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = shrd_pref.edit();
                            editor.putString("franciscan_video_id", video_id);
                            editor.putString("franciscan_tab", "about");
                            editor.apply();


                            MyFranciscanHomeActivity activity10 = (MyFranciscanHomeActivity) getContext();
                            activity10.myfranciscan_tabhost.setCurrentTab(2);
                            break;
                    }
                }

            }
        }


    }

}
