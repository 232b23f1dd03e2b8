/*
 * Shows the employee and hospital leaderboards together in one list, each under its own section
 * header. Once the activity is created, it logs a screen view, picks a tab on ChallengesFragment's
 * tab host from a saved preference, and starts AsyncParticipantFetch. That task posts the session
 * key to two endpoints on a background thread and keeps both raw replies. On the UI thread it
 * turns each "leaderboard" array into LeaderBoardModel items tagged by type. sortAndAddSections
 * then groups the items by type with a header cell before each group, and the result is shown
 * through a LeaderboardArrayAdapter.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.LeaderBoardModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsWrapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubLeaderboardFragment extends Fragment {
    private View rootView;
    ListView list_leaderboard;
    /**
     * Items from both leaderboards. onPostExecute replaces this with the sectioned list that
     * sortAndAddSections returns.
     */
    ArrayList<LeaderBoardModel> part_data;
    LeaderboardArrayAdapter part_adapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    public SubLeaderboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sub_challenge_leaderboard, container, false);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.gc();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle params = new Bundle();
        params.putString("screenName", "leaderboard-list");
        mFirebaseAnalytics.logEvent("screenView", params);
        try {
            // The preference notification_target_tab holds a tab index as text. A missing value or
            // the literal string "null" both select tab 1. A non-numeric value makes parseInt
            // throw; the catch below swallows it, so the tab is left unchanged and the preference
            // is not reset.
            SharedPreferences prefs = getContext().getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
            String restoredText = prefs.getString("notification_target_tab", null);
            if (restoredText != null) {
                if (!restoredText.equals("null")) {
                    ChallengesFragment.myfranciscan_tabhost.setCurrentTab(Integer.parseInt(restoredText));
                } else {

                    ChallengesFragment.myfranciscan_tabhost.setCurrentTab(1);
                }
            } else {
                ChallengesFragment.myfranciscan_tabhost.setCurrentTab(1);

            }
            // The value is reset to "null" after use, so a later visit falls back to tab 1 unless
            // the preference is written again.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("notification_target_tab", "null");

            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
        part_data = new ArrayList<LeaderBoardModel>();
        // The list is looked up through the activity rather than rootView, so its ID must be in
        // the activity's current view hierarchy.
        list_leaderboard = (ListView) getActivity().findViewById(R.id.listview_leaderboard);
        new AsyncParticipantFetch().execute();
    }

    private class AsyncParticipantFetch extends AsyncTask<String, Void, NewsEventsWrapper> {
        /**
         * The dialog is built with the fragment's context when the task object is created, so the
         * fragment must be attached at that moment.
         */
        ProgressDialog pdLoading = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {
            HttpURLConnection urlConnection;
            String response = "";
            String temp = "";
            String response2 = "";
            String temp2 = "";
            NewsEventsWrapper wrapper = new NewsEventsWrapper();

            // Both requests share one try block. An IOException in the first request skips the
            // second, and the wrapper is returned holding only what was stored before the failure.
            try {
                // employees leaderboard
                URL url = new URL(getResources().getString(R.string.user_leaderboard));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                UserSessionManager session = new UserSessionManager(getContext());
                HashMap<String, String> user_register = session.getUserDetails();


                // Asks for page 1 with 3 entries per page. The same body is sent to both
                // endpoints.
                String text = "{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"page_size\": 3,\n" +
                        "  \"page_no\": 1\n" +
                        "}";

                writer.write(text);
                writer.flush();
                writer.close();
                os.close();
                // Statuses below 400 are read from the normal stream and all others from the error
                // stream, so an error body is still stored and later parsed. If neither stream has
                // a body, an IOException ends the fetch.
                int status = urlConnection.getResponseCode();
                InputStream in;
                if (status < HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = urlConnection.getInputStream();
                } else {
                    in = urlConnection.getErrorStream();
                }
                if (in == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                // readLine drops line breaks, so the lines are joined with no separator. This
                // leaves JSON intact, because its line breaks are only whitespace.
                while ((temp = br.readLine()) != null) {
                    response += temp;

                }
                // The employee reply is stored in the wrapper's users field and the location reply
                // in its videos field. onPostExecute reads them back from those same fields.
                wrapper.users = response;
                // locations data now
                HttpURLConnection lurlConnection = (HttpURLConnection) new URL(getResources().getString(R.string.location_leaderboard)).openConnection();
                lurlConnection.setDoOutput(true);
                lurlConnection.setUseCaches(false);
                lurlConnection.setRequestProperty("Content-Type", "application/json");
                lurlConnection.setRequestMethod("POST");
                OutputStream los = new BufferedOutputStream(lurlConnection.getOutputStream());
                BufferedWriter lwriter = new BufferedWriter(new OutputStreamWriter(los, "utf-8"));
                String text2 = "{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"page_size\": 3,\n" +
                        "  \"page_no\": 1\n" +
                        "}";
                lwriter.write(text2);
                lwriter.flush();
                lwriter.close();
                los.close();
                int status2 = lurlConnection.getResponseCode();
                InputStream in2;
                if (status2 < HttpURLConnection.HTTP_BAD_REQUEST) {
                    in2 = lurlConnection.getInputStream();
                } else {
                    in2 = lurlConnection.getErrorStream();
                }
                if (in2 == null) throw new IOException("HTTP " + lurlConnection.getResponseCode() + " with no body");
                BufferedReader br2 = new BufferedReader(new InputStreamReader(in2));
                while ((temp2 = br2.readLine()) != null) {
                    response2 += temp2;

                }
                wrapper.videos = response2;


            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return wrapper;

        }

        @Override
        protected void onPostExecute(NewsEventsWrapper result) {
            pdLoading.dismiss();

            // A JSONException from either reply stops parsing. Nothing after it runs, so no
            // adapter is set on the list.
            try {
                if (result.users != null) {
                    JSONObject parti_response = new JSONObject(result.users);
                    // A reply without a "leaderboard" key, such as an error body, adds no items.
                    if (parti_response.has("leaderboard")) {

                        JSONArray json_partarray = parti_response.optJSONArray("leaderboard");
                        if (json_partarray.length() > 0) {
                            for (int parti_count = 0; parti_count < json_partarray.length(); parti_count++) {
                                JSONObject json_participantdata = json_partarray.getJSONObject(parti_count);
                                LeaderBoardModel parti_itm = new LeaderBoardModel();
                                parti_itm.setLeaderType("Employees");
                                parti_itm.setUserId(json_participantdata.optString("user_id"));
                                parti_itm.setUserName(json_participantdata.optString("user_name"));
                                parti_itm.setUserAvtar(json_participantdata.optString("user_avatar"));
                                parti_itm.setChallengeCount(json_participantdata.optString("challenge_count"));
                                parti_itm.setCombinedLevel(json_participantdata.optString("combined_level"));
                                // Rank is the 1-based position in the server's array, so the third
                                // entry gets "3". Employees store it with setSocialCount and
                                // hospitals with setSocialCountL.
                                parti_itm.setSocialCount(String.valueOf(parti_count + 1));
                                part_data.add(parti_itm);
                            }
                        }
                    }
                }
                if (result.videos != null) {
                    JSONObject parti_response = new JSONObject(result.videos);
                    if (parti_response.has("leaderboard")) {

                        JSONArray json_partarray = parti_response.optJSONArray("leaderboard");
                        if (json_partarray.length() > 0) {
                            for (int parti_count = 0; parti_count < json_partarray.length(); parti_count++) {
                                JSONObject json_participantdata = json_partarray.getJSONObject(parti_count);
                                LeaderBoardModel parti_itm = new LeaderBoardModel();
                                parti_itm.setLeaderType("Hospitals");
                                // Hospital entries use different keys (id, name, participation,
                                // image) than employee entries.
                                parti_itm.setUserId(json_participantdata.optString("id"));
                                parti_itm.setUserName(json_participantdata.optString("name"));
                                parti_itm.setChallengeCount(json_participantdata.optString("challenge_count"));
                                parti_itm.setCombinedLevel(json_participantdata.optString("participation"));
                                parti_itm.setImage(json_participantdata.optString("image"));
                                parti_itm.setSocialCountL(String.valueOf(parti_count + 1));
                                part_data.add(parti_itm);
                            }

                        }
                        // Sorting by type puts "Employees" before "Hospitals". Collections.sort is
                        // stable, so each group keeps the server's rank order.
                        Collections.sort(part_data, new Comparator<LeaderBoardModel>() {
                            @Override
                            public int compare(final LeaderBoardModel result1, final LeaderBoardModel result2) {

                                String part_1 = result1.getLeaderType();
                                String part_2 = result2.getLeaderType();
                                return part_1.compareTo(part_2);
                            }
                        });
                    }

                }

                part_data = sortAndAddSections(part_data);
                part_adapter = new LeaderboardArrayAdapter(getContext(), R.layout.leaderboard_list_item_name, part_data);
                list_leaderboard.setAdapter(part_adapter);
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

        }

    }

    /**
     * Sorts the items by leader type in place and returns a new list with a header cell before the
     * first item of each type. For example, [Employees A, Hospitals X, Employees B] becomes
     * [Employees header, A, B, Hospitals header, X]. An empty input gives an empty list.
     */
    private ArrayList<LeaderBoardModel> sortAndAddSections(ArrayList<LeaderBoardModel> itemList) {
        ArrayList<LeaderBoardModel> tempList = new ArrayList<>();
        //First we sort the array
        Collections.sort(itemList, new Comparator<LeaderBoardModel>() {
            @Override
            public int compare(LeaderBoardModel first, LeaderBoardModel second) {
                return first.getLeaderType().compareTo(second.getLeaderType());
            }
        });

        // The empty starting value differs from both type names, so the first item gets a header.
        // Because the list is sorted, each type yields exactly one header.
        String header = "";
        for (int i = 0; i < itemList.size(); i++) {
            //add a new section header whenever the leader type changes

            if (!header.equals(itemList.get(i).getLeaderType())) {
                LeaderBoardModel sectionCell = new LeaderBoardModel(itemList.get(i).getLeaderType());
                sectionCell.setToSectionHeader();
                header = itemList.get(i).getLeaderType();
                tempList.add(sectionCell);
            }
            //add the item to the section
            tempList.add(itemList.get(i));
        }
        return tempList;
    }
}
