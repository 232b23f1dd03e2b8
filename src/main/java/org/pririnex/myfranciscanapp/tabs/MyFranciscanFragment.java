/*
 * Runs a four-page tab whose label strip switches which content view is visible, while a
 * background fetch fills the videos list and, when a requested video id matches, a featured card
 * on the about page. On activity creation it takes over the host toolbar, reads and clears any
 * page and video id left in preferences, wires the labels and shows the current page before
 * starting the fetch. The page, video id and root view are shared by the lifecycle callbacks,
 * click handlers and fetch task, so rootView and the analytics instance must exist before showPage
 * runs. Tapping a listed or featured video opens its YouTube watch page in the app's
 * external-content activity.
 */
package org.pririnex.myfranciscanapp.tabs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanExternalActivity;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MyFranciscan tab: the video campaign's pages about, videos, rules and upload. Other screens
 * pick the page (and a video for about) through the "TEMP_MYVIDEO" preferences, which this tab
 * consumes once.
 */
public class MyFranciscanFragment extends Fragment {

    /**
     * PAGES, PAGE_TABS and PAGE_VIEWS are parallel arrays: index i ties a page name to its tab
     * label and its content view, so all three must keep the same length and order.
     */
    private static final String[] PAGES = {"about", "videos", "rules", "upload"};
    private static final int[] PAGE_TABS = {R.id.myfranciscan_tab_about, R.id.myfranciscan_tab_videos, R.id.myfranciscan_tab_rules, R.id.myfranciscan_tab_upload};
    private static final int[] PAGE_VIEWS = {R.id.myfranciscan_about, R.id.myfranciscan_video_list, R.id.myfranciscan_rules, R.id.myfranciscan_upload};

    // Kept across the tab's detach and attach, so returning to the tab shows the same page.
    private String page = "about";
    /**
     * Id of the video to feature on the about page; while it is null, equals in the fetch never
     * matches and no featured card appears.
     */
    private String video_id;
    /**
     * Held so that showPage and the fetch callback can look up views after onCreateView has
     * returned.
     */
    private View rootView;
    private FirebaseAnalytics mFirebaseAnalytics;

    public MyFranciscanFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myfranciscan_tab, container, false);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before showPage runs below, because every page switch logs a screen view
        // through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // The toolbar belongs to the host activity; this tab shows its name as the title.
        Toolbar toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ImageView img_header = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        img_header.setVisibility(View.GONE);
        TextView textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar.setText(R.string.my_franciscan);

        // A page or video left by another screen is applied once, then removed.
        SharedPreferences prefs = getContext().getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
        // Each read falls back to the current field, so when nothing is stored the page and video
        // id already held stay as they are.
        page = prefs.getString("franciscan_tab", page);
        video_id = prefs.getString("franciscan_video_id", video_id);
        // apply writes to disk in the background, but the removal is visible to later reads in
        // this process at once, so the next run cannot pick up the same request again.
        prefs.edit().remove("franciscan_tab").remove("franciscan_video_id").apply();

        // Each listener captures its own final copy of the page name, not the loop index.
        for (int i = 0; i < PAGES.length; i++) {
            final String tag = PAGES[i];
            rootView.findViewById(PAGE_TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(tag);
                }
            });
        }
        // Runs after the listeners are wired, so the chosen page shows highlighted and logs its
        // view when the tab appears; a name not in PAGES leaves all four views hidden and every
        // label grey.
        showPage(page);

        // The list and featured card are filled only when this task finishes; until then the
        // videos page is empty.
        new AsyncVideoFetch().execute();
    }

    /**
     * Shows one page and marks its name in the strip.
     */
    private void showPage(String tag) {
        // Storing the page here is what lets a later onActivityCreated show the same page again.
        page = tag;
        for (int i = 0; i < PAGES.length; i++) {
            // When tag is in PAGES, exactly one content view is visible and one label blue; every
            // other view is hidden and every other label grey.
            rootView.findViewById(PAGE_VIEWS[i]).setVisibility(PAGES[i].equals(tag) ? View.VISIBLE : View.GONE);
            ((TextView) rootView.findViewById(PAGE_TABS[i])).setTextColor(PAGES[i].equals(tag) ? Color.parseColor("#4E91CD") : Color.parseColor("#757575"));
        }
        Bundle params = new Bundle();
        // The screen name carries the page, for example "myfranciscan-videos".
        params.putString("screenName", "myfranciscan-" + page);
        mFirebaseAnalytics.logEvent("screenView", params);
    }

    /**
     * Opens the video's YouTube page.
     */
    private void openVideo(HomeListModel video) {
        Intent int_video = new Intent(getContext(), MyFranciscanExternalActivity.class);
        // The trimmed YouTube id is formatted into the watch-URL string resource, and the external
        // activity receives the result under "external_content".
        int_video.putExtra("external_content", getString(R.string.youtube_watch_url, video.getYoutube().trim()));
        startActivity(int_video);
    }

    /**
     * Shows the video's YouTube thumbnail in the image view.
     */
    private void showThumbnail(HomeListModel video, ImageView image) {
        // Loads the thumbnail URL built from the trimmed id, shows the default video image while
        // loading or on failure, and center-crops the result to fill the view.
        Glide.with(getContext()).load(getString(R.string.youtube_thumbnail_url, video.getYoutube().trim()))
                .placeholder(R.drawable.video_default)
                .error(R.drawable.video_default)
                .centerCrop()
                .into(image);
    }

    /**
     * Loads the campaign videos, lists them on the videos page and features the chosen one on the
     * about page.
     */
    private class AsyncVideoFetch extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The URL comes from a string resource; the request is a GET with JSON headers and
                // no body.
                HttpURLConnection video_connection_url = (HttpURLConnection) new URL(getResources().getString(R.string.video_url)).openConnection();
                video_connection_url.setRequestProperty("Content-Type", "application/json");
                video_connection_url.setRequestProperty("charset", "utf-8");
                video_connection_url.setRequestMethod("GET");
                // Any status other than 200 leaves response null, which onPostExecute treats as
                // nothing to show.
                if (video_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    response = MyFranciscanUtil.readStream(video_connection_url.getInputStream());
                }
            } catch (IOException e) {
                // An I/O failure is reported and the task returns null, leaving the pages as they
                // were.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Work is skipped when the fetch failed or the fragment is detached, because rootView
            // and getContext() cannot be used safely then.
            if (result == null || !isAdded()) {
                return;
            }
            try {
                final ArrayList<HomeListModel> video_data = new ArrayList<>();
                // Expects an object with a "list" array; a missing "list" yields an empty list
                // without error, while text that is not a JSON object goes to the catch below.
                JSONArray json_videoarray = new JSONObject(result).optJSONArray("list");
                for (int i = 0; json_videoarray != null && i < json_videoarray.length(); i++) {
                    JSONObject json_videodata = json_videoarray.getJSONObject(i);
                    HomeListModel video_itm = new HomeListModel();
                    // optString gives "" for any missing field, so an incomplete entry still
                    // becomes a model.
                    video_itm.setVideoId(json_videodata.optString("video_id"));
                    video_itm.setVideoTitle(json_videodata.optString("title"));
                    video_itm.setYoutube(json_videodata.optString("youtube"));
                    video_itm.setDate(MyFranciscanUtil.convertdate(json_videodata.optString("date")));
                    video_data.add(video_itm);

                    // Every entry matching the requested id fills the same card; with duplicates,
                    // the last match supplies the title, the thumbnail and the video the click
                    // opens.
                    if (video_itm.getVideoId().equals(video_id)) {
                        // The anonymous click listener needs a final reference to capture.
                        final HomeListModel featured = video_itm;
                        View featured_view = rootView.findViewById(R.id.myfranciscan_featured);
                        featured_view.setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.myfranciscan_featured_name)).setText(featured.getVideoTitle());
                        showThumbnail(featured, (ImageView) rootView.findViewById(R.id.myfranciscan_featured_image));
                        featured_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openVideo(featured);
                            }
                        });
                    }
                }

                ListView list_videos = (ListView) rootView.findViewById(R.id.myfranciscan_video_list);
                // The adapter and the item click listener share the same video_data instance, so a
                // position means the same video in both.
                list_videos.setAdapter(new ArrayAdapter<HomeListModel>(getContext(), R.layout.myfranciscan_video_item, video_data) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A recycled row is reused when one is given; otherwise a new row is
                        // inflated without attaching it to the parent, which the list does itself.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.myfranciscan_video_item, parent, false);
                        }
                        HomeListModel video = getItem(position);
                        ((TextView) convertView.findViewById(R.id.myfranciscan_video_title)).setText(video.getVideoTitle());
                        ((TextView) convertView.findViewById(R.id.myfranciscan_video_date)).setText(video.getDate());
                        // Loading into a reused row's image view replaces that view's earlier
                        // Glide request, so a scrolled row does not keep an old thumbnail.
                        showThumbnail(video, (ImageView) convertView.findViewById(R.id.myfranciscan_video_thumb));
                        return convertView;
                    }
                });
                list_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // No header rows are added to this list, so position indexes video_data
                        // directly.
                        openVideo(video_data.get(position));
                    }
                });
            } catch (JSONException e) {
                // A JSON error partway through leaves the adapter unset, so the videos page keeps
                // whatever it showed before.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the main menu and hides its items, as the More tab does.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The shared main menu is inflated, and its feed and both search items are hidden on this
        // tab.
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.gbm_feed).setVisible(false);
        menu.findItem(R.id.gbm_search).setVisible(false);
        menu.findItem(R.id.gbm_search_selected).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
