/*
 * Shows a list of active challenges from a server, filtered by a hospital location picked in a
 * spinner whose entries come from a local location table. onActivityCreated restores the target
 * tab, finds the views and wires the listeners. onResume starts AsyncFetch, which rebuilds the
 * spinner on the UI thread, posts a request for up to 250 items dated before now, then parses,
 * filters, sorts and shows them. A swipe starts PullRefresh, which asks for 50 items older than
 * the saved anchor date and appends them to the list AsyncFetch created. Both tasks share the
 * fragment's fields (spinner rows, location ids, selected location, list data, scroll state), so
 * the code needs AsyncFetch to have completed once before PullRefresh runs.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.MyFranciscanHomeActivity;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalSpinnerAdapter;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one challenge tab; it reads its views from the host activity's layout, so that
 * layout must already hold the spinner, list, swipe layout and spinner label when
 * onActivityCreated runs.
 */
public class SubChallengesFragment extends Fragment {
    /**
     * Inflated layout; the widgets below are found through getActivity() rather than through this
     * view.
     */
    private View rootView;
    private ListView recycler_challenges;
    /**
     * Rebuilt from a string resource at the start of each background request.
     */
    private URL challenge_url;
    private ChallengeListAdapter adapter_challenge;
    /**
     * Rows shown in the list; each AsyncFetch result replaces it with a new list, and PullRefresh
     * appends to whatever list is current; item clicks index into it by list position.
     */
    private ArrayList<ChallengeListModel> challenge_data;
    /**
     * Location ids of the item being parsed; it is reassigned for every item, and the visibility
     * filter reads the current item's list.
     */
    private ArrayList<String> challenge_location_list;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * When false, the next spinner selection event is ignored; AsyncFetch clears it just before
     * restoring the saved selection, so that event does not start another reload.
     */
    boolean spinnerflag = false;
    MyFranciscanDataHelper my_lc_data;
    /**
     * Lets AsyncFetch set the pagination anchor once per full reload; it is set back to true at
     * the start of each AsyncFetch result.
     */
    private boolean bln_befor_date = true;
    UserSessionManager usersession_uuidptoken;
    UserSpinnerManager spinner_session;
    /**
     * ListView scroll state saved in onPause and reapplied every time a new adapter is set, so
     * reloads keep the user's position.
     */
    Parcelable state;
    /**
     * Spinner rows in display order, section header cells included; a spinner position indexes
     * this list directly because the spinner adapter is built from it.
     */
    ArrayList<HospitalSpinnerModel> hospital_array;
    HashMap<String, String> user_hospitaltoken;
    Spinner spinner_hospital_location;
    /**
     * Either the text "all" or a location id; reread from UserSpinnerManager before each use so it
     * follows the latest spinner choice.
     */
    String hospital_pref = "all";
    HospitalSpinnerAdapter adapter;
    /**
     * Every lid in the local location table with a usable name, not only the user's; under "all"
     * its size is compared with each challenge's location count.
     */
    ArrayList<String> array_hos_c;
    /**
     * Date string sent as "before" by PullRefresh; taken from the last, oldest entry of the most
     * recent page served.
     */
    String str_brfore_date,str_after_date;
    SwipeRefreshLayout swipe_challenges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.sub_challenge, container, false);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.gc();
        usersession_uuidptoken = new UserSessionManager(getContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        my_lc_data = new MyFranciscanDataHelper(getContext());

        // Logs a screenView analytics event for the list screen each time the fragment's activity
        // is created.
        Bundle analytics_params = new Bundle();
        analytics_params.putString("screenName","challenge-list");
        mFirebaseAnalytics.logEvent("screenView", analytics_params);

        try {
            // This preference holds a tab index as text; the text "null" (or no value) means no
            // tab was requested, and tab 0 is shown.
            SharedPreferences settings = getContext().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
            String restoredText = settings.getString("notification_target_tab", null);
            if (restoredText != null) {
                if (!restoredText.equals("null")) {
                    // A value that is not a number makes parseInt throw; the catch below reports
                    // it and skips the reset that follows.
                    ChallengesFragment.myfranciscan_tabhost.setCurrentTab(Integer.parseInt(restoredText));
                }
                else {
                    ChallengesFragment.myfranciscan_tabhost.setCurrentTab(0);
                }
            }
            else {
                ChallengesFragment.myfranciscan_tabhost.setCurrentTab(0);
            }
            // Writing "null" back makes a requested tab apply only once; later creations fall back
            // to tab 0 until something stores a new index.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("notification_target_tab", "null");
            editor.apply();
        }
        catch (Exception e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        // Spinner and list are looked up in the activity's view tree, not in rootView.
        spinner_hospital_location = (Spinner) getActivity().findViewById(R.id.spinner_hospital_challenge);
        recycler_challenges = (ListView) getActivity().findViewById(R.id.tab_subchallenge_recycler_view);
        hospital_array = new ArrayList<HospitalSpinnerModel>();
        spinner_session = new UserSpinnerManager(getContext());
        user_hospitaltoken = spinner_session.getChalSpinnerLocation();
        // Last saved location choice; AsyncFetch uses it to preselect the spinner row.
        hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
        array_hos_c = new ArrayList<String>();
        TextView linearlayout_spinner = (TextView) getActivity().findViewById(R.id.spinner_text_scf);
        // Tapping the label or the arrow image opens the spinner's dropdown, so the whole header
        // acts as one control.
        linearlayout_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_hospital_location.performClick();
            }
        });
        ImageView image_spinner = (ImageView) getActivity().findViewById(R.id.spinner_img_dropdown);
        image_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner_hospital_location.performClick();
            }
        });
        spinner_hospital_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first selection event comes from setting the adapter, not from the user
                if (!spinnerflag) {
                    spinnerflag = true;

                } else {
                    // hospital_array matches the adapter's rows, so position selects the same
                    // model the user tapped.
                    HospitalSpinnerModel chalnglst_spn = hospital_array.get(position);

                    // Persisting the id lets both tasks read the new choice back from
                    // UserSpinnerManager instead of from this listener.
                    spinner_session.createChalSpinnerLocation(chalnglst_spn.getID());
                    System.out.println("Challenge_Hospital_Spinner_" + parent.getItemAtPosition(position).toString());

                    // Two analytics events: one with the chosen hospital's display text, one
                    // screenView tagged with the selected location id.
                    Bundle params_hos_spin = new Bundle();
                    params_hos_spin.putString("hospital", parent.getItemAtPosition(position).toString());
                    params_hos_spin.putString("screenName", "Challenge List");
                    mFirebaseAnalytics.logEvent("hospitalFilter", params_hos_spin);

                    Bundle analytics_params = new Bundle();
                    analytics_params.putString("screenName", "location-list-challenges:" + chalnglst_spn.getID());
                    mFirebaseAnalytics.logEvent("screenView", analytics_params);

                    spinnerflag = true;

                    // A new choice starts a full reload, which replaces challenge_data and
                    // re-filters it for the new location.
                    new AsyncFetch().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        swipe_challenges = (SwipeRefreshLayout)getActivity().findViewById(R.id.swipeRefreshLayout_challenges);
        // Pull-to-refresh loads the next older page through PullRefresh instead of reloading from
        // now.
        swipe_challenges.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new PullRefresh().execute();
                }
        });

    }
    /**
     * String.replace removes every literal occurrence, not a regex match; for example
     * removeWords("a b a", "a") gives " b ". Used to drop a fixed word from location names.
     */
    public static String removeWords(String word, String remove) {
        return word.replace(remove, "");
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the list and spinner are rebuilt each time the fragment becomes
        // visible.
        new AsyncFetch().execute();
    }
    @Override
    public void onPause()
    {
        // Saved before the view may be torn down, so the next adapter set can restore the scroll
        // position.
        state = recycler_challenges.onSaveInstanceState();
        super.onPause();
    }
    /**
     * Sorts the given list in place by section name and returns a new list with a header cell
     * before each run of equal names. Example: items in sections B, A, B become header A, item A,
     * header B, item B, item B. Collections.sort is stable, so items within one section keep their
     * input order.
     */
    private ArrayList<HospitalSpinnerModel> sortAndAddSections(ArrayList<HospitalSpinnerModel> itemList) {
        ArrayList<HospitalSpinnerModel> tempList = new ArrayList<HospitalSpinnerModel>();
        // Starting from an empty header means the first item gets a header cell unless its section
        // name is itself empty.
        String header = "";
        Collections.sort(itemList, new Comparator<HospitalSpinnerModel>() {
            @Override
            public int compare(final HospitalSpinnerModel object1, final HospitalSpinnerModel object2) {
                return object1.getSectionName().compareTo(object2.getSectionName());
            }
        });

        for (int i = 0; i < itemList.size(); i++) {
            if (header.equals(itemList.get(i).getSectionName())) {
                // if header is same, do nothing
            } else {
                // if header is diff, add appropriate section header then item
                HospitalSpinnerModel sectionCell = new HospitalSpinnerModel(itemList.get(i).getSectionName());
                // Header cells carry only the section name; callers check isSectionHeader before
                // reading an id from a row.
                sectionCell.setToSectionHeader();
                tempList.add(sectionCell);
                header = itemList.get(i).getSectionName();          }

            tempList.add(itemList.get(i));
        }
        return tempList;
    }
    /**
     * Fetches the next page of up to 50 items older than str_brfore_date and appends the matching
     * ones to challenge_data, then shows the list again with the saved scroll position.
     */
    public class PullRefresh extends AsyncTask<String, Void, NewsEventsWrapper> {

        ProgressDialog pdLoading;
        /**
         * Per-task buffer; each execute uses a new task object, so every request starts with an
         * empty response.
         */
        String response = "";
        String temp;
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            // Shown on the UI thread here and dismissed at the end of onPostExecute, on every path
            // through it.
            pdLoading.show();

            // Re-selects the spinner row whose id equals the saved choice; header rows are skipped
            // because they carry no id. The loop uses the adapter built by AsyncFetch.
            user_hospitaltoken = spinner_session.getChalSpinnerLocation();
            hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
            // isAdded avoids touching views when the fragment is no longer attached to its
            // activity.
            if(isAdded()) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    HospitalSpinnerModel chalnglst_spn = hospital_array.get(i);
                    if (chalnglst_spn.isSectionHeader() != true) {
                        if (chalnglst_spn.getID().equals(hospital_pref)) {
                            spinner_hospital_location.setSelection(i);
                        }
                    }
                }
            }
        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {
            NewsEventsWrapper ne_exc;

            try {
                // Both the endpoint and the current location choice are read here on the
                // background thread before the request is built.
                challenge_url = new URL(getResources().getString(R.string.get_content_list));
                user_hospitaltoken = spinner_session.getChalSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
            }  catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }

            try {
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                urlConnection = (HttpURLConnection) challenge_url.openConnection();
                // setDoOutput with POST sends the JSON body below; the response code is read only
                // after the body is written and closed.
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(true);
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                // The request asks for up to 50 items older than str_brfore_date, the oldest date
                // of the pages served so far. Results are added to the existing challenge_data rather
                // than replacing it. If no load has set the anchor yet, the literal "null" is
                // sent.
                writer.write("{\r\n     \"session_key\": \"" + user_register.get("session_key") + "\",\r\n   \"page_no\": 1,\r\n   \"page_size\": 50,\r\n   \"active\": 1,\r\n   \"type\": [\"a\",\"c\"],\n   \"order_direction\": \"desc\",\r\n   \"before\": \"" + str_brfore_date + "\"\r\n }");
                writer.flush();
                writer.close();
                outputStream.close();
            }  catch (IOException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }
            try {

                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // getErrorStream can return null when the server sends no body; throwing here
                // routes that case into the same catch as other read failures.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parse stream
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // JSON text parses the same way.
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                // The wrapper carries either the raw body in challenges or the error text in
                // newseventexception, never both.
                ne_exc = new NewsEventsWrapper();
                ne_exc.challenges =  response;
            }  catch (IOException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
            }

            return ne_exc;
        }
        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            // if argument string is not null, parse out
            try {
                // On a failed request challenges is null, so nothing is parsed; the spinner stops
                // and the dialog is dismissed.
                if (result.challenges != null) {
                    JSONObject challengeresponse = new JSONObject(result.challenges);
                    if (challengeresponse.has("list")) {

                        JSONArray json_challengearray = challengeresponse.optJSONArray("list");
                        if (json_challengearray.length() > 0) {
                            //get each object in arrary
                            for (int i = 0; i < json_challengearray.length(); i++) {
                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);
                                ChallengeListModel challenge_itm = new ChallengeListModel();

                                // optString returns an empty string for a missing key, so an item
                                // without "active" counts as inactive and is skipped.
                                if (json_challengedata.optString("active").equals("1")) {
                                    challenge_itm.setId(json_challengedata.optString("id"));
                                    challenge_itm.setTitle(json_challengedata.optString("title"));
                                    challenge_itm.setTargetImage(json_challengedata.optString("background_image"));
                                    challenge_itm.setStart(json_challengedata.optString("start"));
                                    challenge_itm.setDate(json_challengedata.optString("date"));
                                    challenge_itm.setEnd(json_challengedata.optString("end"));
                                    challenge_itm.setCategory(json_challengedata.optString("category"));
                                    challenge_itm.setLiked(json_challengedata.optString("liked"));
                                    challenge_itm.setLikes(json_challengedata.optString("like_count"));

                                    // getJSONArray throws JSONException when "locations" is
                                    // missing or not an array; that exception ends parsing of the
                                    // rest of the page in the outer catch.
                                    JSONArray lc_array = json_challengedata.getJSONArray("locations");
                                    // Dates are read as UTC in "yyyy-MM-dd HH:mm:ss" and stored as
                                    // epoch milliseconds text; for example "1970-01-01 00:00:01"
                                    // becomes "1000". If parsing fails, comparedate is left as it
                                    // was.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                                    try {
                                        Date changedate = sdf.parse(json_challengedata.optString("date"));
                                        challenge_itm.setComparedate(String.valueOf(changedate.getTime()));


                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }
                                    challenge_location_list = new ArrayList<String>();
                                    for (int loc_count = 0; loc_count < lc_array.length(); loc_count++) {
                                        challenge_location_list.add(lc_array.get(loc_count).toString());
                                    }
                                    challenge_itm.setLocations(challenge_location_list);
                                    challenge_itm.setChallenge_location_count("0");
                                    // participant_count is parsed as an integer; a positive value
                                    // is kept as sent, and zero or a negative value is stored as
                                    // "0".
                                    if (Integer.valueOf(json_challengedata.optString("participant_count")) > 0) {
                                        challenge_itm.setChallenge_all(json_challengedata.optString("participant_count"));
                                    } else {
                                        challenge_itm.setChallenge_all("0");
                                    }

                                    user_hospitaltoken = spinner_session.getChalSpinnerLocation();
                                    hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
                                    // Under "all" the label names the user's primary location;
                                    // otherwise it names the chosen location. If the cursor has
                                    // several rows, the last row's name is kept.
                                    if (hospital_pref.equals("all")) {
                                        String hospital_prime = usersession_uuidptoken.getUserDetails().get("location_primary");
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_prime, "locationlist", "lid");

                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    challenge_itm.setChallenge_location("at " + removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    } else {
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_pref, "locationlist", "lid");

                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    challenge_itm.setChallenge_location("at " + removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    }

                                    //check if array has any value
                                    try {
                                        // Each entry is reduced to "id:count" by removing quotes
                                        // and brackets; for example {"12":"5"} becomes 12:5,
                                        // giving tokens "12" and "5". The count is kept only when
                                        // the id equals the chosen location, so under "all" it
                                        // stays "0" unless an id is the text all.
                                        if (json_challengedata.has("participant_count_by_location")) {
                                            if (json_challengedata.isNull("participant_count_by_location")) {
                                                challenge_itm.setChallenge_location_count("0");
                                            } else {
                                                JSONArray option_list = json_challengedata.getJSONArray("participant_count_by_location");
                                                if (option_list.length() > 0) {
                                                    for (int option_count = 0; option_count < option_list.length(); option_count++) {
                                                        StringTokenizer tokens = new StringTokenizer(option_list.get(option_count).toString().replaceAll("\"", "").replaceAll("[\\(\\)\\[\\]\\{\\}]", ""), ":");
                                                        String first_option = tokens.nextToken();
                                                        // An entry without a colon leaves one token, so this
                                                        // nextToken throws NoSuchElementException; the catch
                                                        // below reports it and stops reading further entries
                                                        // for this item.
                                                        String second_option = tokens.nextToken();

                                                        if (first_option.equals(hospital_pref)) {
                                                            challenge_itm.setChallenge_location_count(second_option);
                                                        }
                                                    }

                                                } else {
                                                    challenge_itm.setChallenge_location_count("0");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    // Visibility rule: under "all" an item is kept only when its
                                    // location count equals the number of named locations in the
                                    // local table, for example 5 of 5; otherwise it is kept only
                                    // when its locations include the chosen id.
                                    if (hospital_pref.equals("all")) {
                                        if (array_hos_c.size() == challenge_location_list.size()) {
                                            challenge_data.add(challenge_itm);
                                        }
                                    } else {
                                        if ((challenge_location_list.contains(hospital_pref))) {
                                            challenge_data.add(challenge_itm);
                                        }
                                    }

                                }
                            }

                            // Newest first. The millisecond strings are compared as text, which
                            // follows time order while both values have the same number of digits.
                            Collections.sort(challenge_data, new Comparator<ChallengeListModel>() {
                                @Override
                                public int compare(ChallengeListModel A, ChallengeListModel B) {
                                    return B.getComparedate().compareTo(A.getComparedate());
                                }
                            });

                            //set 'before' date for pagination
                            // The page comes newest first, so its last entry is the oldest served.
                            // Its raw "date" string becomes the "before" value for the next pull
                            // refresh, shown here or not, so each pull asks for the next older page.
                            str_brfore_date = json_challengearray.getJSONObject(json_challengearray.length()-1).optString("date");


                            // A new adapter over the grown list; restoring state afterwards keeps
                            // the scroll position instead of jumping to the top.
                            adapter_challenge = new ChallengeListAdapter(getContext(),
                                    R.layout.message_alert_list_item, challenge_data);
                            recycler_challenges.setAdapter(adapter_challenge);
                            adapter_challenge.notifyDataSetChanged();
                            if (state != null) {
                                recycler_challenges.onRestoreInstanceState(state);
                            }
                            // The click position indexes challenge_data, the same list the adapter
                            // shows, so the detail screen receives that row's id.
                            recycler_challenges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    // The row view's context is cast to the home activity so the
                                    // result for request code 3 returns to that activity.
                                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) arg1.getContext();
                                    Intent int_challengedetail = new Intent(getContext(), ChallengeDetailActivity.class);
                                    int_challengedetail.putExtra("challenge_content", challenge_data.get(arg2).getId());
                                    activity.startActivityForResult(int_challengedetail, 3);
                                }
                            });

                        }

                    }
                }

                // Stops the swipe spinner after a parse that did not throw, even when the page had
                // no items.
                swipe_challenges.setRefreshing(false);

            }
            catch (JSONException e){
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            pdLoading.dismiss();
        }
    }
    /**
     * Full reload: rebuilds the location spinner, then requests up to 250 items dated before the
     * current time and replaces challenge_data with the filtered, sorted result.
     */
    public class AsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {

        ProgressDialog pdLoading;
        String response = "";
        String temp;
        HttpURLConnection urlConnection;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread
            pdLoading = new ProgressDialog(getContext());
            pdLoading.setMessage("Loading...");
            pdLoading.show();

            // The spinner is rebuilt on the UI thread before the request, so the filter and the
            // selection use the current local location table.
            ArrayList<HospitalSpinnerModel> spinner_hos = new ArrayList<HospitalSpinnerModel>();

            try {
                // Cleared first so repeated reloads do not pile up duplicate spinner rows or
                // location ids.
                hospital_array.clear();
                array_hos_c.clear();
                ArrayList<String> array_hos = new ArrayList<String>();

                String location_list = usersession_uuidptoken.getUserDetails().get("location_list");

                // The stored list is bracketed, comma-separated text; "[1, 2]" becomes "1" and "
                // 2", and the spaces are trimmed when ids are compared below.
                String[] items = location_list.replaceAll("\\[|\\]", "").split(",");
                List<String> itemList = Arrays.asList(items);
                for (int listcount = 0; listcount < itemList.size(); listcount++) {
                    array_hos.add(itemList.get(listcount));
                }
                //To remove duplicates from localstorage
                Set<String> citySet = new HashSet<>(array_hos);
                array_hos.clear();
                array_hos.addAll(citySet);
                my_lc_data.open();

                Cursor cursor = my_lc_data.getAllLabels("locationlist");
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            HospitalSpinnerModel hos_spinner_mdl = new HospitalSpinnerModel();
                            // Rows with a null, empty or "Unassigned" name are left out of both
                            // the spinner and array_hos_c.
                            if (cursor.getString(cursor.getColumnIndex("name")) != null
                                    && !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned")
                                    && !cursor.getString(cursor.getColumnIndex("name")).equals("")) {
                                String Search = cursor.getString(cursor.getColumnIndex("lid")).trim();
                                // Every usable lid goes into array_hos_c, but only lids found in
                                // the user's own list become spinner entries.
                                array_hos_c.add(cursor.getString(cursor.getColumnIndex("lid")));
                                for (int i = 0; i < array_hos.size(); i++) {
                                    if (array_hos.get(i).trim().equals(Search)) {
                                        hos_spinner_mdl.setID(cursor.getString(cursor.getColumnIndex("lid")));
                                        hos_spinner_mdl.setLocationName(removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                                        hos_spinner_mdl.setSectionName(cursor.getString(cursor.getColumnIndex("region")));
                                        spinner_hos.add(hos_spinner_mdl);
                                    }
                                }
                            }
                        } while (cursor.moveToNext());

                    }
                    my_lc_data.close();
                }
                cursor.close();
            }
            catch (Exception e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            // Grouping by region adds header cells, which makes spinner positions differ from the
            // order of the table rows.
            spinner_hos = sortAndAddSections(spinner_hos);
            hospital_array.addAll(spinner_hos);
            adapter = new HospitalSpinnerAdapter(getContext(), hospital_array);
            spinner_hospital_location.setAdapter(adapter);
            user_hospitaltoken = spinner_session.getChalSpinnerLocation();
            hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");

            // Cleared after setAdapter and before setSelection, so the listener ignores the
            // selection event this rebuild produces instead of starting another fetch.
            spinnerflag = false;
            if(isAdded()) {
                // Selects the row whose id equals the saved choice; header rows are skipped
                // because they have no id.
                for (int i = 0; i < adapter.getCount(); i++) {
                    HospitalSpinnerModel chalnglst_spn = hospital_array.get(i);
                    if (chalnglst_spn.isSectionHeader() != true) {
                        if (chalnglst_spn.getID().equals(hospital_pref)) {
                            spinner_hospital_location.setSelection(i);
                        }
                    }
                }
            }

        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {
            NewsEventsWrapper ne_exc;

            try {
                challenge_url = new URL(getResources().getString(R.string.get_content_list));
                // A new manager is created so the latest saved location choice is read here on the
                // background thread.
                spinner_session = new UserSpinnerManager(getContext());
                user_hospitaltoken = spinner_session.getChalSpinnerLocation();
                hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
            }  catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }

            try {
                // "before" is the current UTC time in the same format as challenge dates, so the
                // first page holds everything up to now, newest first.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formattedDate = sdf.format(new Date());
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                urlConnection = (HttpURLConnection) challenge_url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(true);
                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "utf-8"));
                // Same request as PullRefresh except page_size 250 and a "before" value of the
                // current time.
                writer.write("{\r\n     \"session_key\": \"" + user_register.get("session_key") + "\",\r\n   \"page_no\": 1,\r\n   \"page_size\": 250,\r\n   \"active\": 1,\r\n   \"type\": [\"a\",\"c\"],\n   \"order_direction\": \"desc\",\r\n   \"before\": \"" + formattedDate + "\"\r\n }");
                writer.flush();
                writer.close();
                outputStream.close();
            }  catch (IOException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return ne_exc;
            }
            try {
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
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }
                ne_exc = new NewsEventsWrapper();
                ne_exc.challenges =  response;
            }  catch (IOException e) {
                FirebaseCrash.report(e);
                ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
            }

            return ne_exc;
        }
        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            // if argument string is not null, parse out
            challenge_data = new ArrayList<ChallengeListModel>();

            try {
                // The flag is reset on every full reload, so each AsyncFetch sets the
                // pagination anchor once from the page it was served.
                bln_befor_date = true;
                if (result.challenges != null) {
                    JSONObject challengeresponse = new JSONObject(result.challenges);
                    if (challengeresponse.has("list")) {

                        JSONArray json_challengearray = challengeresponse.optJSONArray("list");
                        if (json_challengearray.length() > 0) {
                            //get each object in arrary
                            for (int i = 0; i < json_challengearray.length(); i++) {
                                JSONObject json_challengedata = json_challengearray.getJSONObject(i);
                                ChallengeListModel challenge_itm = new ChallengeListModel();

                                if (json_challengedata.optString("active").equals("1")) {
                                    challenge_itm.setId(json_challengedata.optString("id"));
                                    challenge_itm.setTitle(json_challengedata.optString("title"));
                                    challenge_itm.setTargetImage(json_challengedata.optString("background_image"));
                                    challenge_itm.setStart(json_challengedata.optString("start"));
                                    challenge_itm.setDate(json_challengedata.optString("date"));
                                    challenge_itm.setEnd(json_challengedata.optString("end"));
                                    challenge_itm.setCategory(json_challengedata.optString("category"));
                                    challenge_itm.setLiked(json_challengedata.optString("liked"));
                                    challenge_itm.setLikes(json_challengedata.optString("like_count"));

                                    JSONArray lc_array = json_challengedata.getJSONArray("locations");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                                    try {
                                        Date changedate = sdf.parse(json_challengedata.optString("date"));
                                        challenge_itm.setComparedate(String.valueOf(changedate.getTime()));


                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }
                                    challenge_location_list = new ArrayList<String>();
                                    for (int loc_count = 0; loc_count < lc_array.length(); loc_count++) {
                                        challenge_location_list.add(lc_array.get(loc_count).toString());
                                    }
                                    challenge_itm.setLocations(challenge_location_list);
                                    challenge_itm.setChallenge_location_count("0");
                                    if (Integer.valueOf(json_challengedata.optString("participant_count")) > 0) {
                                        challenge_itm.setChallenge_all(json_challengedata.optString("participant_count"));
                                    } else {
                                        challenge_itm.setChallenge_all("0");
                                    }

                                    user_hospitaltoken = spinner_session.getChalSpinnerLocation();
                                    hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");
                                    if (hospital_pref.equals("all")) {
                                        String hospital_prime = usersession_uuidptoken.getUserDetails().get("location_primary");
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_prime, "locationlist", "lid");

                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    challenge_itm.setChallenge_location("at " + removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    } else {
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_pref, "locationlist", "lid");

                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    challenge_itm.setChallenge_location("at " + removeWords(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    }

                                    //check if array has any value
                                    try {
                                        if (json_challengedata.has("participant_count_by_location")) {
                                            if (json_challengedata.isNull("participant_count_by_location")) {
                                                challenge_itm.setChallenge_location_count("0");
                                            } else {
                                                JSONArray option_list = json_challengedata.getJSONArray("participant_count_by_location");
                                                if (option_list.length() > 0) {
                                                    for (int option_count = 0; option_count < option_list.length(); option_count++) {
                                                        StringTokenizer tokens = new StringTokenizer(option_list.get(option_count).toString().replaceAll("\"", "").replaceAll("[\\(\\)\\[\\]\\{\\}]", ""), ":");
                                                        String first_option = tokens.nextToken();
                                                        String second_option = tokens.nextToken();

                                                        if (first_option.equals(hospital_pref)) {
                                                            challenge_itm.setChallenge_location_count(second_option);
                                                        }
                                                    }

                                                } else {
                                                    // An empty per-location array sets both the location
                                                    // count and the overall participant count to "0".
                                                    challenge_itm.setChallenge_location_count("0");
                                                    challenge_itm.setChallenge_all("0");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    // Same visibility rule as in PullRefresh: under "all" an
                                    // item's location count must equal the size of array_hos_c;
                                    // otherwise the chosen id must be among its locations.
                                    if (hospital_pref.equals("all")) {
                                        if (array_hos_c.size() == challenge_location_list.size()) {
                                            challenge_data.add(challenge_itm);
                                        }
                                    } else {
                                        if ((challenge_location_list.contains(hospital_pref))) {
                                            challenge_data.add(challenge_itm);
                                        }
                                    }



                                }
                            }
                            // Newest first, comparing the stored millisecond strings as text.
                            Collections.sort(challenge_data, new Comparator<ChallengeListModel>() {
                                @Override
                                public int compare(ChallengeListModel A, ChallengeListModel B) {
                                    return B.getComparedate().compareTo(A.getComparedate());
                                }
                            });

                            //set 'before' date for pagination
                            if (bln_befor_date) {
                                // The page comes newest first, so its last entry is the oldest
                                // served, shown here or not. Its raw "date" string becomes the
                                // "before" value that PullRefresh sends.
                                str_brfore_date = json_challengearray.getJSONObject(json_challengearray.length()-1).optString("date");
                                bln_befor_date = false;
                            }

                            adapter_challenge = new ChallengeListAdapter(getContext(),
                                    R.layout.message_alert_list_item, challenge_data);
                            // The adapter is new, so no change notification is needed; the saved
                            // scroll state is then reapplied.
                            recycler_challenges.setAdapter(adapter_challenge);
                            if (state != null) {
                                recycler_challenges.onRestoreInstanceState(state);
                            }
                            // List position indexes challenge_data, so the detail activity opens
                            // for the row the user tapped.
                            recycler_challenges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    MyFranciscanHomeActivity activity = (MyFranciscanHomeActivity) arg1.getContext();
                                    Intent int_challengedetail = new Intent(getContext(), ChallengeDetailActivity.class);
                                    int_challengedetail.putExtra("challenge_content", challenge_data.get(arg2).getId());
                                    activity.startActivityForResult(int_challengedetail, 3);
                                }
                            });

                        }

                    }
                }
            }
            catch (JSONException e){
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            // Dismissed after parsing, including when the request failed or the JSON could not be
            // read.
            pdLoading.dismiss();
        }
    }
}
