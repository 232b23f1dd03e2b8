/*
 * Shows one news item or one event in detail, chosen by the "newsevent_id" and "newsevent_type"
 * extras the activity is started with. onCreate binds the views and wires the click handlers, then
 * starts NewsAsyncFetch or EventAsyncFetch. That fetch downloads the item's JSON on a background
 * thread, then on the main thread fills the matching layout and hides the other one. The fields it
 * sets along the way (str_object_type, str_id, str_object_title, like_flag and the sharing
 * strings) are shared state that the like buttons, the add and remove like requests and the share
 * buttons read later, so they hold the item's values only once a fetch has finished. Each id in
 * the item's "related" array starts its own fetch, and all of them append to one list shown in a
 * RecyclerView.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.AlertDialogUtil;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanExternalActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.EventSessionModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One layout holds both the news and the event detail views; the fetch that runs decides which of
 * the two LinearLayouts is visible, and the toolbar title view is filled with "News" or "Events"
 * by the same fetch.
 */
public class NewsEventsDescription extends AppCompatActivity {
    private Toolbar toolbar_myfranciscanhome;
    /**
     * Holds the fetched item's guid as text. Both share handlers read the URL to share from this
     * view's text at tap time, so it must be filled by a fetch before sharing produces a link.
     */
    public TextView txt_news_event_guid_url;
    TextView text_news_detail_category, text_news_detail_name, text_news_detail_tags, text_news_detail_date,text_news_detail_location;
    ImageView image_news_detail,image_event_detail;
    WebView text_news_detail_detail,text_event_detail_body;
    TextView btn_news_share_content,btn_event_share_content;
    private TextView textView_toolbar;
    ProgressDialog pdLoading;
    Button button_event_detail_link;
    ListView  listview_upcoming_session;
    TextView text_event_like_count,
            text_news_like_count,
            text_event_detail_date1,
            text_event_detail_title,
            text_event_detail_date2,
            text_event_detail_time,
            text_event_detail_address,
            text_event_detail_location,
            text_event_detail_category,
            text_event_detail_upcomingsession_count,
            text_event_detail_upcomingsession_name,
            text_event_detail_default_type;
    /**
     * Set by EventAsyncFetch from the item's title, body, guid and image. The event share handler
     * uses the title, URL and image from here, and the image decides which of its two share
     * builders runs.
     */
    public String str_sharing_event_title,str_sharing_event_desc,str_sharing_event_url,str_sharing_event_image;
    /**
     * The news share handler overwrites the title and URL from the views at tap time, and it reads
     * the image only to choose a branch. The event share handler also writes its title into
     * str_sharing_news_title, and its analytics callback reads it from there.
     */
    public String str_sharing_news_title,str_sharing_news_desc,str_sharing_news_url,str_sharing_news_image;
    int likes_count;
    /**
     * str_id and str_object_title come from the fetched item and go into the like requests.
     * news_event_id and news_event_type come from the launch extras. news_event_related_id is
     * overwritten once for each related id, and each fetch is started with the value it has at
     * that moment.
     */
    String str_id,news_event_id,news_event_type,str_object_title,news_event_related_id;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Either "news" or "event", written by the matching fetch. The like result handlers compare
     * against exactly these two strings to decide which like counter to update.
     */
    String str_object_type;
    /**
     * Target of the event link button: the registration URL when the event has one, otherwise the
     * guid. It stays null until EventAsyncFetch has filled it.
     */
    String str_event_link;
    /**
     * True means the current user's id was not in the item's likes, so a tap sends an add request.
     * False means a tap sends a remove request. Each fetch sets it, and each successful add or
     * remove flips it. It starts as false, so a tap before any fetch has finished sends a remove
     * request.
     */
    boolean like_flag=false;
    public LinearLayout my_event_detail_layout,my_news_detail_layout;
    /**
     * Scratch dates for the event header line. They are re-created and re-parsed each time
     * EventAsyncFetch builds that line and are not read anywhere else.
     */
    Date newDate,newDate2,newDate3;
    private FirebaseAnalytics mFirebaseAnalytics;
    UserSessionManager usersession;
    private NewsEventsRelatedAdapter newseventrelatedadapter;

    /**
     * Shared by every related fetch. Each one appends its items here and then hands the whole list
     * to a new adapter, so the RecyclerView shows everything gathered so far, in the order the
     * fetches finished.
     */
    private ArrayList<HomeListModel> related_newsEventItems;
    private RecyclerView related_recycler_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any share can happen, because onActivityResult forwards every result to
        // it, and that is how the Facebook share dialog delivers the callbacks registered in the
        // share handlers.
        callbackManager = CallbackManager.Factory.create();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.tab_home_newsevents_details);
        System.gc();
        usersession=new UserSessionManager(NewsEventsDescription.this);
        // Clears only the fullscreen bit from the current window attributes and writes them back,
        // leaving every other flag as it was, so the status bar stays visible on this screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        toolbar_myfranciscanhome = (Toolbar) findViewById(R.id.toolbar_myfranciscanne);
        // A single progress dialog is shared by both main fetches. onPreExecute shows it, and the
        // last statement of onPostExecute dismisses it, outside the JSON try block, so it also
        // closes when parsing fails.
        pdLoading  = new ProgressDialog(NewsEventsDescription.this);
        setSupportActionBar(toolbar_myfranciscanhome);
        // The back arrow replaces the default up indicator. The built-in title is hidden because
        // textView_toolbar carries the "News" or "Events" label.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_toolbar= (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanne_title);

        /*************RELATED ITEMS*******************/
        related_recycler_view = (RecyclerView) findViewById(R.id.newsevent_related_recycler_view);
        // The divider decoration is added once here. The related fetches only replace the adapter
        // and the layout manager, so repeated fetches never stack extra dividers.
        related_recycler_view.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        related_newsEventItems = new ArrayList<>();


        // Extras can be absent. In that case no fetch starts, and the screen stays with the views
        // as the layout inflated them.
        Bundle bundle = getIntent().getExtras();

        btn_news_share_content=(TextView) findViewById(R.id.img_btn_news_detail_share);
        btn_event_share_content=(TextView) findViewById(R.id.img_btn_event_detail_share);
        image_news_detail = (ImageView) findViewById(R.id.img_news_detail);
        text_news_detail_date = (TextView) findViewById(R.id.txt_news_detail_date);
        text_news_detail_name = (TextView) findViewById(R.id.txt_news_detail_name);
        text_news_detail_detail=(WebView) findViewById(R.id.txt_news_detail_body);
        text_news_detail_location = (TextView) findViewById(R.id.txt_news_detail_location);
        text_news_detail_category = (TextView) findViewById(R.id.txt_news_detail_category);
        text_news_detail_tags = (TextView) findViewById(R.id.txt_news_detail_tags);
        image_event_detail = (ImageView) findViewById(R.id.img_event_detail);
        text_event_detail_date1 = (TextView) findViewById(R.id.txt_event_detail_date1);
        text_event_detail_title = (TextView) findViewById(R.id.txt_event_detail_title);
        text_event_detail_date2 = (TextView) findViewById(R.id.txt_event_detail_date2);
        text_event_detail_time = (TextView) findViewById(R.id.txt_event_detail_time);
        text_event_detail_address = (TextView) findViewById(R.id.txt_event_detail_address);
        text_event_detail_body=(WebView) findViewById(R.id.txt_event_detail_body);
        button_event_detail_link = (Button) findViewById(R.id.btn_event_detail_link);
        text_event_detail_location = (TextView) findViewById(R.id.txt_event_detail_location);
        text_event_detail_category = (TextView) findViewById(R.id.txt_event_detail_category);
        listview_upcoming_session = (ListView) findViewById(R.id.lv_event_detail_upcoming_session);
        text_event_detail_upcomingsession_count = (TextView) findViewById(R.id.txt_event_detail_upcomingsession_count);
        text_event_detail_upcomingsession_name = (TextView) findViewById(R.id.txt_event_detail_upcomingsession_name);
        text_event_detail_default_type = (TextView) findViewById(R.id.txt_event_detail_default_type);
        txt_news_event_guid_url = (TextView) findViewById(R.id.text_news_event_guid);
        my_news_detail_layout = (LinearLayout) findViewById(R.id.news_detail_layout);
        my_event_detail_layout = (LinearLayout) findViewById(R.id.event_detail_layout);

        text_news_like_count = (TextView) findViewById(R.id.img_btn_news_detail_like);
        text_event_like_count = (TextView) findViewById(R.id.img_btn_event_detail_like);
        // Both like counters run the same toggle. Which item is liked is decided by
        // str_object_type and str_id from the last fetch, not by which button was tapped. The
        // request tasks update the counter and like_flag only when the server answers with code
        // "ok".
        text_news_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_flag) {
                    new AddLikeAsyncFetch().execute();
                }else{
                    new RemoveLikeAsyncFetch().execute();
                }
            }
        });
        text_event_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_flag) {
                    new AddLikeAsyncFetch().execute();
                }else{
                    new RemoveLikeAsyncFetch().execute();
                }


            }
        });
        // Opens str_event_link in whatever app handles ACTION_VIEW for that URI. The event fetch
        // hides this button when there is no registration URL, so a visible button normally
        // carries the registration link.
        button_event_detail_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(str_event_link));
                startActivity(i);

            }
        });

        // Only the exact strings "events" and "news" start a fetch. Any other type, or a missing
        // one, leaves both layouts untouched and the progress dialog never shown.
        if (bundle != null) {
            news_event_id = bundle.getString("newsevent_id");
            news_event_type = bundle.getString("newsevent_type");
            if (news_event_type!=null) {
                if (news_event_type.equals("events")) {
                    new EventAsyncFetch().execute();

                } else if (news_event_type.equals("news")) {
                    new NewsAsyncFetch().execute();
                }
            }
        }


        // One ShareDialog is reused for every share tap on this screen. Each tap registers a fresh
        // callback on it right after showing it.
        shareDialog=new ShareDialog(NewsEventsDescription.this);


        btn_news_share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Title and URL are read from the views at tap time, so they reflect whatever the
                // news fetch last wrote into them. The URL comes from the hidden guid view, not
                // from the str_sharing_news_url value the fetch set.
                str_sharing_news_title= text_news_detail_name.getText().toString();
                str_sharing_news_url= txt_news_event_guid_url.getText().toString();

                // Only users whose stored signup value is "fb" reach the Facebook share. Everyone
                // else gets a small dialog offering to close or to open the settings screen.
                if (!usersession.getTempUserSignup().get("signup").equals("fb")) {

                    final Dialog dialog= new Dialog(NewsEventsDescription.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.share_dialog_chk);
                    // Copies the dialog window's current attributes first, so only width, height
                    // and gravity change: full screen width, height wrapping the content, centred.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    Button dialogButton_close = (Button) dialog.findViewById(R.id.btn_dialog_share_close);
                    dialogButton_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    Button dialogButton_settings = (Button) dialog.findViewById(R.id.btn_dialog_share_set);
                    dialogButton_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the settings activity starts, so it
                            // is gone when the user comes back to this screen.
                            dialog.dismiss();
                            Intent int_settings = new Intent(NewsEventsDescription.this, MyFranciscanSettingsActivity.class);
                            startActivity(int_settings);

                        }
                    });

                    dialog.show();
                }else {
                    // The literal text "null" counts the same as a missing image, because a JSON
                    // null read through optString comes back as that four-letter string.
                    if (str_sharing_news_image == null || str_sharing_news_image.equals("null") || str_sharing_news_image.isEmpty()) {

                        if (ShareDialog.canShow(ShareLinkContent.class)) {


                            // Builds a link share of the news guid with a fixed hashtag and no
                            // title. The URL text passes through Html.escapeHtml before Uri.parse,
                            // so characters such as & are turned into HTML entities.
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(Html.escapeHtml(str_sharing_news_url)))
                                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#MyFranciscan").build()).build();


                            // News links are shown in FEED mode. Event shares below use the
                            // dialog's default mode.
                            shareDialog.show(linkContent, ShareDialog.Mode.FEED);


                        /***********getting share fb callback****************/
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()

                                    {
                                        @Override
                                        public void onSuccess (Sharer.Result result){
                                            // A newsShare analytics event with the shared title is
                                            // logged only on success. Cancel does nothing.
                                            Bundle params = new Bundle();
                                            params.putString("news", str_sharing_news_title);
                                            mFirebaseAnalytics.logEvent("newsShare", params);
                                        }

                                        @Override
                                        public void onCancel () {

                                        }

                                        @Override
                                        public void onError (FacebookException error){
                                            // Errors go only to standard output. The user sees no
                                            // message, and no analytics event is logged.
                                            System.out.println("FB ERROR---" + error.toString());

                                        }

                                    }

                            );
                        /***********getting share fb callback ends****************/

                        }
                    } else {
                        // This branch is taken when an image URL exists. It builds the same link
                        // content as the branch above and also logs newsShare on success.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {


                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(Html.escapeHtml(str_sharing_news_url)))
                                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#MyFranciscan").build()).build();


                            shareDialog.show(linkContent, ShareDialog.Mode.FEED);


                        /***********getting share fb callback****************/
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()

                                    {
                                        @Override
                                        public void onSuccess (Sharer.Result result){
                                            Bundle params = new Bundle();
                                            params.putString("news", str_sharing_news_title);
                                            mFirebaseAnalytics.logEvent("newsShare", params);
                                        }

                                        @Override
                                        public void onCancel () {

                                        }

                                        @Override
                                        public void onError (FacebookException error){

                                        }

                                    }

                            );
                        /***********getting share fb callback ends****************/

                        }
                    }
                }
            }
        });

        btn_event_share_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event title is taken from the title view into the news title field. The
                // eventShare analytics callbacks below read it from there, while the share content
                // uses str_sharing_event_title.
                str_sharing_news_title= text_event_detail_title.getText().toString();
                str_sharing_news_url= txt_news_event_guid_url.getText().toString();
                // The same signup check as for news: anyone whose stored signup value is not "fb"
                // gets the settings dialog instead of a share.
                if (!usersession.getTempUserSignup().get("signup").equals("fb")) {

                    final Dialog dialog= new Dialog(NewsEventsDescription.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.share_dialog_chk);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);

                    Button dialogButton_close = (Button) dialog.findViewById(R.id.btn_dialog_share_close);
                    dialogButton_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    Button dialogButton_settings = (Button) dialog.findViewById(R.id.btn_dialog_share_set);
                    dialogButton_settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent int_settings = new Intent(NewsEventsDescription.this, MyFranciscanSettingsActivity.class);
                            startActivity(int_settings);

                        }
                    });

                    dialog.show();
                }else {
                    // As with news, null, empty or the text "null" all count as no image. Here the
                    // outcome differs: only the branch below adds an image URL to the share.
                    if (str_sharing_event_image == null || str_sharing_event_image.equals("null") || str_sharing_event_image.isEmpty()) {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {


                            // The event share carries the title and the guid from the fields
                            // EventAsyncFetch set, unescaped, and shows in the dialog's default
                            // mode rather than FEED.
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(str_sharing_event_title)
                                    .setContentUrl(Uri.parse(str_sharing_event_url))
                                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#MyFranciscan").build()).build();


                            shareDialog.show(linkContent);


                        /***********getting share fb callback****************/
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()

                                    {
                                        @Override
                                        public void onSuccess (Sharer.Result result){
                                            Bundle params = new Bundle();
                                            // Logs eventShare with the title read from the view at
                                            // tap time. The key is "event", not "news".
                                            params.putString("event", str_sharing_news_title);
                                            mFirebaseAnalytics.logEvent("eventShare", params);
                                        }

                                        @Override
                                        public void onCancel () {

                                        }

                                        @Override
                                        public void onError (FacebookException error){

                                        }

                                    }

                            );
                        /***********getting share fb callback ends****************/
                        }

                    } else {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {


                            // The image URL is HTML-escaped before parsing, while the content URL
                            // is parsed as the fetch stored it.
                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(str_sharing_event_title)
                                    .setImageUrl(Uri.parse(Html.escapeHtml(str_sharing_event_image)))
                                    .setContentUrl(Uri.parse(str_sharing_event_url))
                                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#MyFranciscan").build()).build();


                            shareDialog.show(linkContent);


                        /***********getting share fb callback****************/
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()

                                    {
                                        @Override
                                        public void onSuccess (Sharer.Result result){
                                            Bundle params = new Bundle();
                                            params.putString("event", str_sharing_news_title);
                                            mFirebaseAnalytics.logEvent("eventShare", params);
                                        }

                                        @Override
                                        public void onCancel () {

                                        }

                                        @Override
                                        public void onError (FacebookException error){

                                        }

                                    }

                            );
                        /***********getting share fb callback ends****************/
                        }

                    }
                }
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Facebook callback manager. Without this, the share
        // callbacks registered in onCreate would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean retVal;

        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(menuItem);
                break;
        }

        return retVal;
    }

    /**
     * The lifecycle overrides below only call through to the superclass and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }
    /**
     * Swaps every URLSpan in the text for a URLSpanNoUnderline covering the same range and URL,
     * with flags 0, and returns the same Spannable it was given. The spans are collected before
     * the loop, so the replacements are not visited again. For example, a link over characters 4
     * to 10 is removed and re-added over 4 to 10.
     */
    public static Spannable removeUnderlines(Spannable p_Text) {
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for(URLSpan span:spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }

        return p_Text;
    }

    /**
     * Attached to both body WebViews. Every link the user follows inside the HTML body is logged
     * as a screenView and opened in MyFranciscanExternalActivity with the URL as
     * "external_content". Returning true keeps the WebView from navigating away from the article.
     */
    private class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Bundle analytics_params = new Bundle();
            analytics_params.putString("screenName", "external-link:"+url);
            mFirebaseAnalytics.logEvent("screenView",analytics_params);

            Intent int_external = new Intent(NewsEventsDescription.this, MyFranciscanExternalActivity.class);
            int_external.putExtra("external_content", url);
            startActivity(int_external);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Bundle analytics_params = new Bundle();
            analytics_params.putString("screenName", "external-link:"+request.getUrl().toString());
            mFirebaseAnalytics.logEvent("screenView",analytics_params);

            Intent int_external = new Intent(NewsEventsDescription.this, MyFranciscanExternalActivity.class);
            int_external.putExtra("external_content", request.getUrl().toString());
            startActivity(int_external);
            return true;
        }
            @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }

    /**
     * Downloads the single news item for news_event_id and fills the news layout. The wrapper
     * returned from the background step carries either the response body in eventsstr or an error
     * text in newseventexception, and only eventsstr is looked at afterwards.
     */
    public class NewsAsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {


            URL events_url = null;

            try {
                // The id is appended directly to the news_single string resource with no separator
                // added, so that resource must end exactly where the id belongs.
                events_url = new URL(getResources().getString(R.string.news_single)+ news_event_id);

            } catch (MalformedURLException e) {
                // Every failure path returns a wrapper whose eventsstr is null. onPostExecute then
                // skips parsing and only dismisses the progress dialog.
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }
            HttpURLConnection events_connection_url;
            try {
                events_connection_url = (HttpURLConnection) events_url.openConnection();
                events_connection_url.setUseCaches(false);
                events_connection_url.setRequestMethod("GET");
                events_connection_url.setDoOutput(true);
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }


            try {
                // Only a 200 response body is read. Any other status becomes the "unsuccessful"
                // wrapper, and the screen stays unfilled.
                if (events_connection_url.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    InputStream event_input = events_connection_url.getInputStream();
                    BufferedReader event_reader = new BufferedReader(new InputStreamReader(event_input));
                    StringBuilder event_result = new StringBuilder();
                    String line;

                    // readLine drops the line breaks, so a body spread over several lines is
                    // joined into one string. JSON parsing is unaffected, but any newline inside
                    // the text is lost.
                    while ((line = event_reader.readLine()) != null) {
                        event_result.append(line);
                    }
                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.eventsstr = event_result.toString();
                    return w;
                }else{
                    NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                    ne_exc.newseventexception = "unsuccessful";
                    return  ne_exc;
                }
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;

            }finally {
                // The finally block disconnects on every path out of the try, including the
                // success path after the body has been read.
                events_connection_url.disconnect();
            }

        }


        @Override
        protected void onPostExecute(NewsEventsWrapper result) {

            try {
                // A null eventsstr marks a failed fetch. Nothing is parsed, but the dismiss below
                // still runs.
                if (result.eventsstr!=null) {
                    // The body is expected to be an array of objects, each mapping some key to an
                    // item object, for example [{"k":{...}}]. Every value is read with
                    // getJSONObject, so a non-object value throws JSONException and stops filling
                    // the rest.
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);
                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {

                            final JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            Iterator<String> iterator = json_eventdata.keys();

                            while (iterator.hasNext()) {
                                final String key = iterator.next();

                                JSONObject issue = json_eventdata.getJSONObject(key);

                                // The screen state is written once per item found. If the response
                                // held several, the last one wins for every view and field.
                                textView_toolbar.setText("News");
                                // str_object_type, str_id and str_object_title feed the like
                                // requests as object_type, object_id and object_title.
                                str_object_type = "news";
                                str_object_title = issue.optString("title");
                                str_id = issue.optString("id");
                                // Each opened item logs a screenView named "news:" plus its title,
                                // the same event name WebViewClientImpl uses for external links.
                                Bundle analytics_params = new Bundle();
                                analytics_params.putString("screenName", "news:"+issue.optString("title"));
                                mFirebaseAnalytics.logEvent("screenView",analytics_params);
                                likes_count = Integer.parseInt(issue.optString("total_likes"));
                                // The likes array is turned into strings and matched against the
                                // session user's "id". For example, likes ["7","12"] and user id
                                // "12" give the filled icon and like_flag false, so the next tap
                                // removes the like.
                                JSONArray jsonlikes = issue.getJSONArray("likes");
                                ArrayList<String> array_like = new ArrayList<>();
                                for (int jsonlikes_i = 0; jsonlikes_i < jsonlikes.length(); jsonlikes_i++) {
                                    array_like.add(jsonlikes.get(jsonlikes_i).toString());
                                }


                                HashMap<String, String> user_token = usersession.getUserDetails();
                                final String user_session_id = user_token.get("id");


                                if (array_like.contains(user_session_id)) {
                                    text_news_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_yes,0,0,0);
                                    // Exactly 1 picks the singular "like" resource. Every other
                                    // count, including 0, picks "likes". The number is shown
                                    // exactly as the server sent it.
                                    if (Integer.parseInt(issue.optString("total_likes")) == 1) {
                                        text_news_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.like));
                                    } else {
                                        text_news_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.likes));
                                    }
                                    like_flag = false;
                                } else {
                                    text_news_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like,0,0,0);

                                    if (Integer.parseInt(issue.optString("total_likes")) == 1) {
                                        text_news_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.like));
                                    } else {
                                        text_news_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.likes));
                                    }
                                    like_flag = true;
                                }

                                // Glide loads the image as a bitmap, centre-cropped, caching on
                                // disk and in memory. default_news is shown while loading and when
                                // the load fails, including when the image text is empty or
                                // "null".
                                Glide.with(NewsEventsDescription.this)
                                        .load(issue.optString("image"))
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.drawable.default_news)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .skipMemoryCache(false)
                                        .error(R.drawable.default_news)
                                        .into(image_news_detail);




                                // pub_date is converted by the shared utility and upper-cased for
                                // display.
                                text_news_detail_date.setText(MyFranciscanUtil.convertdate(issue.optString("pub_date")).toUpperCase());
                                text_news_detail_name.setText(issue.optString("title"));

                                // The body is wrapped in a minimal HTML page with a fixed text
                                // colour and no margin. Only the exact text "<a href=" gets the
                                // inline link style; for example "<a class=x href=" keeps its
                                // default look.
                                String text = "<html><head><style type=\"text/css\">body{color: #1c374e;}</style></head><body style=\"margin: 0; padding: 0\">" + issue.optString("body").replaceAll("<a href=", "<a style=\"text-decoration: none;color:#5998D0\" href=") + "</body></html>";
                                WebSettings webSettings = text_news_detail_detail
                                        .getSettings();
                                // The text encoding and the 14-pixel default font size are set
                                // before the data is loaded here. The event fetch applies the same
                                // settings after loading.
                                webSettings.setDefaultTextEncodingName("utf-8");
                                webSettings.setDefaultFontSize(14);
                                // From API 8 on, the page is passed as Base64, so characters that
                                // loadData would otherwise read as part of the data URL, such as #
                                // and %, reach the page intact. text.getBytes uses the platform
                                // default charset, which on Android is UTF-8, matching the
                                // declared charset.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                    String base64 = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
                                    text_news_detail_detail
                                            .loadData(base64, "text/html; charset=utf-8", "base64");
                                } else {
                                    // Path for platforms below API 8. The raw HTML is loaded with
                                    // an XML declaration in front and no encoding argument.
                                    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
                                    text_news_detail_detail
                                            .loadData(header + text,
                                                    "text/html; charset=UTF-8", null);
                                }

                                text_news_detail_detail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                                // Without this client, tapping a link would load it inside the
                                // body WebView instead of opening MyFranciscanExternalActivity.
                                text_news_detail_detail.setWebViewClient(new WebViewClientImpl());

                                // The sharing fields and the hidden guid view are filled here. The
                                // news share handler later reads the guid from the view and the
                                // image from str_sharing_news_image.
                                str_sharing_news_title = issue.optString("title");
                                str_sharing_news_desc = issue.optString("body");
                                str_sharing_news_url = issue.optString("guid");
                                str_sharing_news_image = issue.optString("image");
                                txt_news_event_guid_url.setText(issue.optString("guid"));

                                // For each location id, a fresh data helper is opened, the
                                // "locationlist" table is searched on "lid", and the first match's
                                // "name" is appended with ", ". Ids with no row are skipped. For
                                // example, ids [3,5] where only 3 has a name N give the text "N,
                                // ", trailing separator included.
                                StringBuilder sb = new StringBuilder();
                                JSONArray jsonLocations = issue.getJSONArray("locations");
                                for (int jsonLocations_i = 0; jsonLocations_i < jsonLocations.length(); jsonLocations_i++) {

                                    MyFranciscanDataHelper dataHelper = new MyFranciscanDataHelper(NewsEventsDescription.this);
                                    dataHelper.open();

                                    try {
                                        // look up the location name for this location id

                                        Cursor cursor = dataHelper.retrieveLocationname(jsonLocations.get(jsonLocations_i).toString(), "locationlist", "lid");


                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();


                                            sb.append(cursor.getString(cursor.getColumnIndex("name"))).append(", ");
                                        }
                                    } finally {
                                        dataHelper.close();
                                    }


                                }

                                text_news_detail_location.setText(sb);
                                text_news_detail_category.setText(issue.optString("category"));
                                // The tags array's JSON text is stripped of brackets and quotes,
                                // and every comma gets a following space. For example ["a","b"]
                                // becomes "a, b"; a comma inside a tag is spaced in the same way.
                                text_news_detail_tags.setText(issue.optString("tags").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "").replaceAll(",", ", "));
                                // The event layout is hidden and the news layout shown only after
                                // every view above has been filled, so a JSON error part-way
                                // leaves the news layout hidden.
                                my_event_detail_layout.setVisibility(View.GONE);
                                my_news_detail_layout.setVisibility(View.VISIBLE);

                                // Each related id starts its own RelatedNewsAsyncFetch. They
                                // finish in any order and each rebuilds the related list when it
                                // does.
                                JSONArray jsonRelated = issue.getJSONArray("related");
                                for (int jsonRelated_i = 0; jsonRelated_i < jsonRelated.length(); jsonRelated_i++) {
                                    news_event_related_id = jsonRelated.get(jsonRelated_i).toString();
                                    // Each related fetch is handed its own id, so the screen does
                                    // not wait for it.
                                    new RelatedNewsAsyncFetch().execute(news_event_related_id);
                                }

                            }

                        }

                    }
                }
            } catch (JSONException e) {
                // JSON errors are reported to Firebase Crash and printed. Views filled before the
                // error keep their new values.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            pdLoading.dismiss();
        }


    }

    /**
     * Same download as the news fetch, but against the event_single resource. It fills the event
     * layout, including the header date line, the time line, the sessions list and the
     * registration button.
     */
    public class EventAsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {

            URL events_url = null;

            try {
                // The id is appended directly to the event_single string resource, exactly like
                // the news URL.
                events_url = new URL(getResources().getString(R.string.event_single) + news_event_id);

            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }

            HttpURLConnection events_connection_url;
            try {
                events_connection_url = (HttpURLConnection) events_url.openConnection();
                events_connection_url.setUseCaches(false);
                events_connection_url.setRequestMethod("GET");
                events_connection_url.setDoOutput(true);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }


            try {

                // Only a 200 response is read, and its lines are joined without line breaks. Any
                // other status becomes the "unsuccessful" wrapper, which the post step ignores.
                if (events_connection_url.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream event_input = events_connection_url.getInputStream();
                    BufferedReader event_reader = new BufferedReader(new InputStreamReader(event_input));
                    StringBuilder event_result = new StringBuilder();
                    String line;

                    while ((line = event_reader.readLine()) != null) {

                        event_result.append(line);
                    }
                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.eventsstr = event_result.toString();

                    return w;
                }else{
                    NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                    ne_exc.newseventexception = "unsuccessful";
                    return  ne_exc;
                }
            } catch (IOException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();

                return  ne_exc;
            }finally {
                // The disconnect runs on every exit from this try, success included.
                events_connection_url.disconnect();
            }

        }


        @Override
        protected void onPostExecute(NewsEventsWrapper result) {

            try {
                // As for news, a null body means failure. Only the progress dialog is dismissed.
                if (result.eventsstr!=null) {
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);
                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {

                            final JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            Iterator<String> iterator = json_eventdata.keys();

                            while (iterator.hasNext()) {
                                final String key = iterator.next();

                                JSONObject issue = json_eventdata.getJSONObject(key);

                                // The singular "event" is what the like handlers test for, unlike
                                // the plural "events" used in the launch extra.
                                str_object_type = "event";
                                str_id = issue.optString("id");
                                str_object_title = issue.optString("title");
                                textView_toolbar.setText("Events");

                                Bundle analytics_params = new Bundle();
                                analytics_params.putString("screenName", "event:"+issue.optString("title"));
                                mFirebaseAnalytics.logEvent("screenView",analytics_params);

                                // The same likes check as for news: the session user's "id" in the
                                // likes array gives the filled icon and like_flag false. Singular
                                // "like" appears only for a count of exactly 1.
                                JSONArray jsonlikes = issue.getJSONArray("likes");
                                ArrayList<String> array_like = new ArrayList<>();
                                for (int jsonlikes_i = 0; jsonlikes_i < jsonlikes.length(); jsonlikes_i++) {
                                    array_like.add(jsonlikes.get(jsonlikes_i).toString());
                                }
                                HashMap<String, String> user_token = usersession.getUserDetails();
                                final String user_session_id = user_token.get("id");
                                if (array_like.contains(user_session_id)) {
                                    text_event_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_yes,0,0,0);
                                    if (Integer.parseInt(issue.optString("total_likes")) == 1) {
                                        text_event_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.like));
                                    } else {
                                        text_event_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.likes));
                                    }
                                    like_flag = false;
                                } else {
                                    text_event_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like,0,0,0);

                                    if (Integer.parseInt(issue.optString("total_likes")) == 1) {
                                        text_event_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.like));
                                    } else {
                                        text_event_like_count.setText(issue.optString("total_likes") + getResources().getString(R.string.likes));
                                    }
                                    like_flag = true;
                                }


                                // Same Glide setup as for news, with default_event as the
                                // placeholder and error image.
                                Glide.with(NewsEventsDescription.this)
                                        .load(issue.optString("image"))
                                        .asBitmap()
                                        .centerCrop()
                                        .placeholder(R.drawable.default_event)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .skipMemoryCache(false)
                                        .error(R.drawable.default_event)
                                        .into(image_event_detail);


                                // The header date and time come from the first session. The scan
                                // below then picks whether any session lies ahead before writing
                                // the header views.
                                JSONArray jsonSessions = issue.getJSONArray("sessions");
                                String str_tm1,str_tm2;
                                if (jsonSessions.length() > 0) {
                                    String date = jsonSessions.getJSONObject(0).optString("starts_on");
                                    String str_date1, str_date2;


                                    // "All Day" stands in for the time part, so it is swapped for
                                    // 01:00:00 to fit "yyyy-MM-dd HH:mm:ss"; e.g. "yyyy-MM-dd All
                                    // Day" becomes "yyyy-MM-dd 01:00:00". Start and end, and the
                                    // header's date line below, then use the same value.
                                    if (date.contains("All Day")) {

                                        String str_tm_replace=date.replace("All Day","01:00:00");
                                        date = str_tm_replace;
                                        str_tm1 =MyFranciscanUtil.converttime(str_tm_replace, issue.optString("timezone"));
                                        str_tm2 =MyFranciscanUtil.converttime(str_tm_replace, issue.optString("timezone"));
                                        str_date1 = MyFranciscanUtil.convertdate(str_tm_replace);
                                        str_date2=MyFranciscanUtil.convertdate(str_tm_replace);
                                    }else{
                                        // Without "All Day", the times come from the first
                                        // session's start and end in the event's timezone, and the
                                        // two dates come from those same values. They decide below
                                        // whether one time or a range is shown.
                                        str_tm1 =MyFranciscanUtil.converttime(jsonSessions.getJSONObject(0).optString("starts_on"), issue.optString("timezone"));
                                        str_tm2 =MyFranciscanUtil.converttime(jsonSessions.getJSONObject(0).optString("ends_on"), issue.optString("timezone"));
                                        str_date1 = MyFranciscanUtil.convertdate(jsonSessions.getJSONObject(0).optString("starts_on"));
                                        str_date2= MyFranciscanUtil.convertdate(jsonSessions.getJSONObject(0).optString("ends_on"));
                                    }

                                    // Walks the sessions and stops at the first one whose start is
                                    // now or later. If none qualifies, the header date and time
                                    // views are never written and keep their layout text.
                                    for (int l = 0; l < jsonSessions.length(); l++) {
                                        long timeInMilliseconds=0;
                                        // Parsing is done in UTC, so the session start is read as
                                        // a UTC time before it is compared with the current
                                        // instant.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        try
                                        {
                                            // When the last session's start contains "All Day",
                                            // every pass compares that last session's start
                                            // instead of session l, so the check gives the same
                                            // answer on every pass.
                                            if (jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on").contains("All Day")) {
                                                timeInMilliseconds = sdf.parse(jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on").replace("All Day", "01:00:00")).getTime();

                                            } else {
                                                timeInMilliseconds = sdf.parse(jsonSessions.getJSONObject(l).optString("starts_on")).getTime();

                                            }
                                        }
                                        catch(ParseException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // getTimeInMillis is the epoch instant whatever the
                                        // calendar's zone, so this is simply the current time for
                                        // the comparison above.
                                        long time= Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                                        if (timeInMilliseconds>=time){

                                            // All three formats parse the same value, the first
                                            // session's start with "All Day" already replaced, in
                                            // the device's default zone. If parsing fails, each
                                            // Date keeps the current time set just before.
                                            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                            SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                            SimpleDateFormat spf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                            newDate = new Date();
                                            newDate2=new Date();
                                            newDate3=new Date();

                                            try {
                                                newDate = spf.parse(date);
                                                newDate2 = spf2.parse(date);
                                                newDate3 = spf3.parse(date);
                                            } catch (ParseException e) {
                                                FirebaseCrash.report(e);
                                                e.printStackTrace();
                                            }

                                            // The header line is the weekday, month and two-digit
                                            // day, then ", " and the four-digit year, all from
                                            // that first session's start.
                                            spf = new SimpleDateFormat("EEEE, MMMM dd",Locale.US);
                                            String newDateString = spf.format(newDate);

                                            spf2 = new SimpleDateFormat("d",Locale.US);
                                            String dateTime_end = spf2.format(newDate2);
                                            MyFranciscanUtil.getDayOfMonthSuffix(Integer.parseInt(dateTime_end));

                                            spf3 = new SimpleDateFormat("yyyy",Locale.US);
                                            String newYearString = spf3.format(newDate3);



                                            text_event_detail_date2.setText(newDateString +", "+newYearString);

                                            // Matching start and end dates with different times
                                            // show "start To end timezone". Equal times, or
                                            // different dates, show only the start time and the
                                            // timezone. An "All Day" event always lands in the
                                            // start-only form, because both times were built from
                                            // the same value.
                                            if (str_date1.equals(str_date2)) {

                                                if (!str_tm1.trim().equals(str_tm2.trim())) {
                                                    text_event_detail_time.setText(str_tm1 + " To " + str_tm2+" "+issue.optString("timezone"));

                                                } else {
                                                    text_event_detail_time.setText(str_tm1+ " "+issue.optString("timezone"));

                                                }

                                            } else {
                                                text_event_detail_time.setText(str_tm1 + " "+issue.optString("timezone"));
                                            }
                                            // The big date is the first session's start,
                                            // upper-cased. "All Day" is replaced before conversion
                                            // only when the last session's start contains it.
                                            if (jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on").contains("All Day")) {
                                                text_event_detail_date1.setText(MyFranciscanUtil.convertdate(jsonSessions.getJSONObject(0).optString("starts_on").replace("All Day","01:00:00")).toUpperCase());
                                            }else{
                                                text_event_detail_date1.setText(MyFranciscanUtil.convertdate(jsonSessions.getJSONObject(0).optString("starts_on")).toUpperCase());
                                            }
                                            // Only the first upcoming session sets the header, so
                                            // later sessions cannot overwrite it.
                                            break;
                                        }
                                    }
                                }else{
                                    // With no sessions, the current UTC time, formatted as
                                    // "yyyy-MM-dd HH:mm:ss", stands in for both ends. The dates
                                    // and times are then equal, so the time line always ends up as
                                    // the start time plus the event's timezone.
                                    String str_date1, str_date2;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    String date = sdf.format(new Date());
                                    str_tm1 =MyFranciscanUtil.converttime(date, "UTC");
                                    str_tm2 =MyFranciscanUtil.converttime(date, "UTC");
                                    str_date1 = date;
                                    str_date2= date;
                                    text_event_detail_date1.setText(MyFranciscanUtil.convertdate(date).toUpperCase());

                                    // The UTC-formatted text is re-parsed in the device's default
                                    // zone, so the header shows the UTC calendar date, not the
                                    // local one.
                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    newDate = new Date();
                                    newDate2=new Date();
                                    newDate3=new Date();

                                    try {
                                        newDate = spf.parse(date);
                                        newDate2 = spf2.parse(date);
                                        newDate3 = spf3.parse(date);
                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    spf = new SimpleDateFormat("EEEE, MMMM dd",Locale.US);
                                    String newDateString = spf.format(newDate);

                                    spf2 = new SimpleDateFormat("d",Locale.US);
                                    String dateTime_end = spf2.format(newDate2);
                                    MyFranciscanUtil.getDayOfMonthSuffix(Integer.parseInt(dateTime_end));

                                    spf3 = new SimpleDateFormat("yyyy",Locale.US);
                                    String newYearString = spf3.format(newDate3);



                                    text_event_detail_date2.setText(newDateString +", "+newYearString);

                                    if (str_date1.equals(str_date2)) {

                                        if (!str_tm1.trim().equals(str_tm2.trim())) {
                                            text_event_detail_time.setText(str_tm1 + " To " + str_tm2+" "+issue.optString("timezone"));

                                        } else {
                                            text_event_detail_time.setText(str_tm1+ " "+issue.optString("timezone"));

                                        }


                                    } else {
                                        text_event_detail_time.setText(str_tm1 + " "+issue.optString("timezone"));


                                    }


                                }


                                // Title, sharing fields and the hidden guid view are filled so the
                                // event share handler and the like requests have their values.
                                text_event_detail_title.setText(issue.optString("title"));
                                str_sharing_event_title = issue.optString("title");
                                str_sharing_event_desc = issue.optString("body");
                                str_sharing_event_url = issue.optString("guid");
                                str_sharing_event_image = issue.optString("image");
                                txt_news_event_guid_url.setText(issue.optString("guid"));
                                // Address, city, then state and zipcode on one line, joined with
                                // CRLF. Missing fields appear as empty text, or as "null" for JSON
                                // nulls.
                                text_event_detail_address.setText(issue.optString("address") + "\r\n" + issue.optString("city") + "\r\n" + issue.optString("state") + " " + issue.optString("zipcode"));


                                // Same HTML wrapping and link styling as the news body, so only
                                // the exact "<a href=" text gets the inline style.
                                String text = "<html><head><style type=\"text/css\">body{color: #1c374e;}</style></head><body style=\"margin: 0; padding: 0\">" + issue.optString("body").replaceAll("<a href=", "<a style=\"text-decoration: none;color:#5998D0\" href=") + "</body></html>";

                                // Same Base64 path for API 8 and later and XML-declaration path
                                // below it, but here the WebSettings are applied after loadData.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                    String base64 = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
                                    text_event_detail_body
                                            .loadData(base64, "text/html; charset=utf-8", "base64");

                                } else {
                                    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
                                    text_event_detail_body
                                            .loadData(header + text,
                                                    "text/html; charset=UTF-8", null);
                                }

                                WebSettings webSettings = text_event_detail_body
                                        .getSettings();
                                webSettings.setDefaultTextEncodingName("utf-8");
                                webSettings.setDefaultFontSize(14);
                                text_event_detail_body.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                                // Links in the event body open through WebViewClientImpl, like the
                                // news body.
                                text_event_detail_body.setWebViewClient(new WebViewClientImpl());


                                text_event_detail_default_type.setText(issue.optString("type"));
                                // optString never returns null, so the empty and "null" tests
                                // decide the branch. With a URL, the button shows and opens it.
                                // Without one, the button is hidden, labelled "More Info" and
                                // pointed at the guid.
                                if (!issue.optString("registration_url").isEmpty() && issue.optString("registration_url") != null && !issue.optString("registration_url").equals("null")) {
                                    button_event_detail_link.setVisibility(View.VISIBLE);
                                    str_event_link = issue.optString("registration_url");
                                } else {
                                    button_event_detail_link.setText("More Info");
                                    button_event_detail_link.setVisibility(View.GONE);
                                    str_event_link = issue.optString("guid");
                                }
                                StringBuilder sb = new StringBuilder();


                                JSONArray jsonLocations = issue.getJSONArray("locations");
                                // Same location lookup as for news: one helper opened and closed
                                // per id, unknown ids skipped, names joined with a trailing ", ".
                                for (int jsonLocations_i = 0; jsonLocations_i < jsonLocations.length(); jsonLocations_i++) {

                                    MyFranciscanDataHelper dataHelper = new MyFranciscanDataHelper(NewsEventsDescription.this);
                                    dataHelper.open();

                                    try {
                                        // look up the location name for this location id

                                        Cursor cursor = dataHelper.retrieveLocationname(jsonLocations.get(jsonLocations_i).toString(), "locationlist", "lid");


                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();


                                            sb.append(cursor.getString(cursor.getColumnIndex("name"))).append(", ");
                                        }
                                    } finally {
                                        dataHelper.close();
                                    }


                                }

                                text_event_detail_location.setText(sb);
                                // Brackets and quotes are stripped from the categories JSON, but
                                // commas get no added space, so ["a","b"] shows as "a,b".
                                text_event_detail_category.setText(issue.optString("categories").replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", ""));

                                // Both session views are cleared first, because the loop below
                                // appends to the count view and would otherwise add to earlier
                                // text. The name view stays empty.
                                text_event_detail_upcomingsession_count.setText("");
                                text_event_detail_upcomingsession_name.setText("");
                                // Every session is listed, past ones included. Each adds a date
                                // line and a line with the event title.
                                for (int jsonSessions_i = 0; jsonSessions_i < jsonSessions.length(); jsonSessions_i++) {

                                    final JSONObject json_Sessiondata = jsonSessions.getJSONObject(jsonSessions_i);
                                    String str_sessions;
                                    String session_start,session_end;
                                    // "All Day" is swapped for 01:00:00 only so the text parses.
                                    // The original text is still tested below to choose the "All
                                    // Day" wording.
                                    if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                        session_start=json_Sessiondata.optString("starts_on").replace("All Day","01:00:00");

                                    }else{
                                        session_start=json_Sessiondata.optString("starts_on");
                                    }
                                    if (json_Sessiondata.optString("ends_on").contains("All Day")) {
                                        session_end=json_Sessiondata.optString("ends_on").replace("All Day","01:00:00");

                                    }else{
                                        session_end=json_Sessiondata.optString("ends_on");
                                    }
                                    SimpleDateFormat spf_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf2_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf3_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);

                                    SimpleDateFormat spf_end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf2_end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    SimpleDateFormat spf3_end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    Date newDate_start = new Date();
                                    Date newDate2_start=new Date();
                                    Date newDate3_start=new Date();

                                    Date newDate_end = new Date();
                                    Date newDate2_end=new Date();
                                    Date newDate3_end=new Date();

                                    // All six values are parsed in the device's default zone. If
                                    // any parse fails, the remaining dates keep the current time.
                                    try {
                                        newDate_start = spf_start.parse(session_start);
                                        newDate2_start = spf2_start.parse(session_start);
                                        newDate3_start = spf3_start.parse(session_start);

                                        newDate_end = spf_end.parse(session_end);
                                        newDate2_end = spf2_end.parse(session_end);
                                        newDate3_end = spf3_end.parse(session_end);
                                    } catch (ParseException e) {
                                        FirebaseCrash.report(e);
                                        e.printStackTrace();
                                    }

                                    // The start and end are formatted as weekday, month and day.
                                    // Comparing these two strings decides whether the session
                                    // counts as one day.
                                    spf_start = new SimpleDateFormat("EEEE, MMMM dd",Locale.US);
                                    String newDateString_start = spf_start.format(newDate_start);

                                    spf_end = new SimpleDateFormat("EEEE, MMMM dd",Locale.US);
                                    String newDateString_end = spf_end.format(newDate_end);



                                    spf2_start = new SimpleDateFormat("d",Locale.US);
                                    String dayOfMonth_start = spf2_start.format(newDate2_start);
                                    MyFranciscanUtil.getDayOfMonthSuffix(Integer.parseInt(dayOfMonth_start));

                                    spf2_end = new SimpleDateFormat("d",Locale.US);
                                    String dayOfMonth_end = spf2_end.format(newDate2_end);
                                    MyFranciscanUtil.getDayOfMonthSuffix(Integer.parseInt(dayOfMonth_end));

                                    spf3_start = new SimpleDateFormat("yyyy",Locale.US);
                                    String newYearString_start = spf3_start.format(newDate3_start);


                                    spf3_end = new SimpleDateFormat("yyyy",Locale.US);
                                    spf3_end.format(newDate3_end);
                                    //set single day display



                                    if (jsonSessions.length()==1) {

                                        if (newDateString_start.equals(newDateString_end)) {


                                            if (!str_tm1.trim().equals(str_tm2.trim())) {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {


                                                    // All-day sessions show "date, year - timezone All
                                                    // Day", whatever the times are.
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " +issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    // Times are converted with an empty timezone
                                                    // argument, and the event's timezone is appended
                                                    // right after the last time with no space before it.
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"") + " to " +MyFranciscanUtil.converttime(json_Sessiondata.optString("ends_on"),"")+issue.optString("timezone")+"\n\r";
                                                }

                                            } else {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " +MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"")+issue.optString("timezone")+"\n\r";
                                                }
                                            }

                                        }else{

                                            if (!str_tm1.trim().equals(str_tm2.trim())) {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {

                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"") + " to " +MyFranciscanUtil.converttime(json_Sessiondata.optString("ends_on"),"")+issue.optString("timezone")+"\n\r";
                                                }

                                            } else {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"")+issue.optString("timezone")+"\n\r";
                                                }
                                            }

                                        }

                                    }else{


                                        if (newDateString_start.equals(newDateString_end)) {


                                            if (!str_tm1.trim().equals(str_tm2.trim())) {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {

                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"") + " to " +MyFranciscanUtil.converttime(json_Sessiondata.optString("ends_on"),"")+issue.optString("timezone")+"\n\r";
                                                }

                                            } else {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " +MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"")+issue.optString("timezone")+"\n\r";
                                                }
                                            }

                                        }else{

                                            if  (!str_tm1.trim().equals(str_tm2.trim())) {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"") + " to " +MyFranciscanUtil.converttime(json_Sessiondata.optString("ends_on"),"")+issue.optString("timezone")+"\n\r";
                                                }

                                            }else {
                                                if (json_Sessiondata.optString("starts_on").contains("All Day")) {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " + issue.optString("timezone")+" All Day\n\r";
                                                } else {
                                                    str_sessions=newDateString_start+", "+newYearString_start + " - " +MyFranciscanUtil.converttime(json_Sessiondata.optString("starts_on"),"")+issue.optString("timezone")+"\n\r";

                                                }
                                            }

                                        }
                                    }
                                    // The session line is appended in one colour and the title
                                    // line in a second colour. Html.fromHtml folds the CR and LF
                                    // characters into plain whitespace, so the visible line breaks
                                    // come from the <br/> tags.
                                    String texttemp="<font color=#1c374e>"+str_sessions+"</font><br/>";
                                    text_event_detail_upcomingsession_count.append(Html.fromHtml(texttemp));
                                    str_sessions=issue.optString("title")+"\n\r\n\r";
                                    texttemp="<font color=#98b4c9>"+str_sessions+"</font><br/><br/>";
                                    text_event_detail_upcomingsession_count.append(Html.fromHtml(texttemp));
                                }



                                // The news layout is hidden and the event layout shown only after
                                // the sessions are listed, so a JSON error earlier leaves the
                                // event layout hidden.
                                my_news_detail_layout.setVisibility(View.GONE);
                                my_event_detail_layout.setVisibility(View.VISIBLE);

                                // Each related id starts its own RelatedEventsAsyncFetch, which
                                // appends to the shared list whenever it finishes.
                                JSONArray jsonRelated = issue.getJSONArray("related");
                                for (int jsonRelated_i = 0; jsonRelated_i < jsonRelated.length(); jsonRelated_i++) {
                                    news_event_related_id = jsonRelated.get(jsonRelated_i).toString();
                                    // Each related fetch is handed its own id, so the screen does
                                    // not wait for it.
                                    new RelatedEventsAsyncFetch().execute(news_event_related_id);
                                }

                            }

                        }

                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            // Dismissed on every path, including after a JSON error.
            pdLoading.dismiss();
        }


    }

    /**
     * POSTs a JSON like request for the item the last fetch loaded, using the stored session key.
     * On an "ok" reply it updates the matching counter and like_flag, then checks the user_stats
     * in the reply for level-ups.
     */
    public class AddLikeAsyncFetch extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {

            String response="";
            try {
                // The POST method and content type are set before the output stream is opened,
                // which is when the request is committed.
                URL url = new URL(getResources().getString(R.string.add_like));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection
                        .getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));

                /********************USER_LOGIN DETAILS********************/
                HashMap<String, String> user_register = usersession.getUserDetails();
                String str_session_key = user_register.get("session_key");
                /********************USER_LOGIN DETAILS********************/

                String str_param="{\n"+
                        "  \"session_key\": \""+str_session_key+"\",\n"+
                        "   \"object_type\": \""+new String(str_object_type.getBytes(), "UTF-8")+"\",\n"+
                        "   \"object_id\": \""+str_id+"\",\n"+
                        "   \"object_title\": "+JSONObject.quote(new String(str_object_title.getBytes(), "UTF-8"))+"\n"+
                        '}';


                // The writer is flushed and closed before getResponseCode, because asking for the
                // response finishes sending the request.
                writer.write(str_param);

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
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }


            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            // On any IOException the response stays empty, or partial. Parsing an empty string
            // then throws JSONException in onPostExecute, which leaves the counter and like_flag
            // unchanged.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result!=null) {
                    JSONObject userresponse = new JSONObject(result);
                    // Only a reply whose "code" is exactly "ok" changes anything. The displayed
                    // number is the server's "count", not a local increment.
                    if (userresponse.has("code")) {
                        if (userresponse.getString("code").equals("ok")) {
                            if (str_object_type.equals("news")) {

                                Bundle params = new Bundle();
                                params.putString("news",str_object_title);
                                mFirebaseAnalytics.logEvent("newsLike", params);

                                like_flag = false;
                                // Exactly 1 uses the singular string, and any other count uses the
                                // plural. The icon is switched to the filled one.
                                if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                    text_news_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                                } else {
                                    text_news_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                                }
                                text_news_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_yes, 0, 0, 0);

                            }else if (str_object_type.equals("event")){
                                Bundle params = new Bundle();
                                params.putString("event",str_object_title);
                                mFirebaseAnalytics.logEvent("eventLike", params);

                                like_flag = false;
                                if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                    text_event_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                                } else {
                                    text_event_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                                }
                                text_event_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_yes, 0, 0, 0);

                            }


                            // The user details are read once before the three level checks, so
                            // each check compares against the stored level from before this reply,
                            // even after an earlier check has saved new levels.
                            if (userresponse.has("user_stats")) {

                                HashMap<String, String> user_level_data = usersession.getUserDetails();


                                JSONObject user_stats_detail = userresponse.getJSONObject("user_stats");


                            /*start social level*/
                                if (!user_stats_detail.optString("social_level").isEmpty()) {
                                    // A level-up happens when the reply's level is numerically
                                    // greater than the stored one. For example, stored sc_level
                                    // "2" and social_level "3" save all three levels through
                                    // createLevel and show a "Level 3" dialog with the drawable
                                    // named "social_d_3".
                                    if (Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                        usersession.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                        // getIdentifier returns 0 when no drawable has that name.
                                        // The resource URI is built from the id in either case and
                                        // passed to the dialog with it.
                                        int resID = getResources().getIdentifier(("social_d_" + user_stats_detail.optString("social_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                        final Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);
                                        AlertDialogUtil.showDialog(NewsEventsDescription.this, "Level " + user_stats_detail.optString("social_level"), "Social", uri, resID);
                                    }
                                }

                                // The same rule for the hw level: it is compared with the stored
                                // "hw_level", and a rise saves all three levels and shows the
                                // "health_d_" drawable for the new level.
                                if (!user_stats_detail.optString("hw_level").isEmpty()) {
                                /*start hw level*/
                                    if (Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                        usersession.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                        int resID = getResources().getIdentifier(("health_d_" + user_stats_detail.optString("hw_level")).trim(),  "drawable", getApplicationContext().getPackageName());
                                        final Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);
                                        AlertDialogUtil.showDialog(NewsEventsDescription.this, "Level " + user_stats_detail.optString("hw_level"), "Health & Wellness", uri, resID);
                                    }
                                }
                                // The same rule for the fv level, using the stored "fv_level" and
                                // the "values_d_" drawable. More than one dialog can appear if
                                // several levels rose in one reply.
                                if (!user_stats_detail.optString("fv_level").isEmpty()) {
                                /*start fv level*/
                                    if (Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                        usersession.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                        int resID = getResources().getIdentifier(("values_d_" + user_stats_detail.optString("fv_level")).trim(),  "drawable", getApplicationContext().getPackageName());
                                        final Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);
                                        AlertDialogUtil.showDialog(NewsEventsDescription.this, "Level " + user_stats_detail.optString("fv_level"), "Francisacn Values", uri, resID);
                                    }
                                }

                            }

                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }




        }
    }

    /**
     * POSTs a request to remove the like for the item the last fetch loaded. On an "ok" reply it
     * sets like_flag back to true and restores the outline icon with the server's count.
     */
    public class RemoveLikeAsyncFetch extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... params) {

            String response="";
            try {
                URL url = new URL(getResources().getString(R.string.remove_like));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");
                OutputStream outputStream = new BufferedOutputStream(urlConnection
                        .getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));

                /********************USER_LOGIN DETAILS********************/
                HashMap<String, String> user_register = usersession.getUserDetails();
                String str_session_key = user_register.get("session_key");
                /********************USER_LOGIN DETAILS********************/

                String str_param="{\n"+
                        "  \"session_key\": \""+str_session_key+"\",\n"+
                        "   \"object_type\": \""+str_object_type+"\",\n"+
                        "   \"object_id\": \""+str_id+"\"\n"+
                        '}';

                writer.write(str_param);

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
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }


            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            // Returns an empty or partial body on failure, which the post step's JSON parse
            // rejects without touching the views.
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result!=null) {
                    JSONObject userresponse = new JSONObject(result);
                    if (userresponse.has("code")) {
                        if (userresponse.getString("code").equals("ok")) {
                            // The counter to update is chosen by str_object_type, so a reply
                            // arriving after another item was loaded updates that item's counter.
                            if (str_object_type.equals("news")) {
                                like_flag = true;
                                if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                    text_news_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                                } else {
                                    text_news_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                                }

                                text_news_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            }else if (str_object_type.equals("event")){
                                like_flag = true;
                                if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                    text_event_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                                } else {
                                    text_event_like_count.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                                }

                                text_event_like_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
                            }



                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }




        }
    }
    /**
     * Fetches one related news item by the id it is handed and appends it to the shared related
     * list.
     */
    public class RelatedNewsAsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected NewsEventsWrapper doInBackground(String... params) {


            URL events_url = null;

            try {
                // The id comes from the execute argument, not from the shared field, so later
                // writes to news_event_related_id do not change which item this request fetches.
                events_url = new URL(getResources().getString(R.string.news_single)+ params[0]);
            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }
            HttpURLConnection events_connection_url;
            try {
                events_connection_url = (HttpURLConnection) events_url.openConnection();
                events_connection_url.setUseCaches(false);
                events_connection_url.setRequestMethod("GET");
                events_connection_url.setDoOutput(true);
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }


            try {
                // Only a 200 body is read. Any other status gives a wrapper with a null eventsstr,
                // and that related item is silently left out.
                if (events_connection_url.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    InputStream event_input = events_connection_url.getInputStream();
                    BufferedReader event_reader = new BufferedReader(new InputStreamReader(event_input));
                    StringBuilder event_result = new StringBuilder();
                    String line;

                    while ((line = event_reader.readLine()) != null) {
                        event_result.append(line);
                    }
                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.eventsstr = event_result.toString();
                    return w;
                }else{
                    NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                    ne_exc.newseventexception = "unsuccessful";
                    return  ne_exc;
                }
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;

            }finally {
                events_connection_url.disconnect();
            }

        }


        @Override
        protected void onPostExecute(NewsEventsWrapper result) {

            try {
                // A failed fetch adds nothing and leaves the RecyclerView as it was.
                if (result.eventsstr!=null) {
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);
                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {

                            final JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            // The model is created once per array element but added once per key,
                            // so an element with several keys adds the same instance several
                            // times, holding the last key's values.
                            HomeListModel news_itm = new HomeListModel();
                            Iterator<String> iterator = json_eventdata.keys();

                            while (iterator.hasNext()) {
                                final String key = iterator.next();

                                JSONObject issue = json_eventdata.getJSONObject(key);

                                // This "news" marker on the model is what tells
                                // NewsEventsRelatedAdapter this entry is a news item. The related
                                // event fetch uses "events".
                                news_itm.setNewsEventTitle("news");
                                news_itm.setId(issue.optString("id"));
                                news_itm.setTitle(issue.optString("title"));
                                news_itm.setGuid(issue.optString("guid"));
                                news_itm.setPubDate(MyFranciscanUtil.convertdate(issue.optString("pub_date")));
                                news_itm.setCategory(issue.optString("category"));
                                news_itm.setFeatured(issue.optString("featured"));
                                news_itm.setImage(issue.optString("image"));
                                news_itm.setBody(issue.optString("body"));
                                news_itm.setBylineName(issue.optString("byline_name"));
                                news_itm.setBylineTitle(issue.optString("byline_title"));


                                // pub_date is parsed as UTC, and its epoch milliseconds are stored
                                // as a string for sorting. If parsing fails, the compare date is
                                // not set on this item.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                try {
                                    Date mDate = sdf.parse(issue.optString("pub_date"));
                                    long timeInMilliseconds = mDate.getTime();
                                    news_itm.setComparedate(String.valueOf(timeInMilliseconds));

                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }
                                related_newsEventItems.add(news_itm);


                            }

                        }
                        // The strings are compared as text, which matches numeric order only when
                        // the values have the same number of digits. For example, "1000" sorts
                        // before "999". The whole shared list is sorted, including items added by
                        // earlier fetches.
                        Collections.sort(related_newsEventItems,  new Comparator<HomeListModel>() {
                            @Override
                            public int compare(HomeListModel lhs, HomeListModel rhs) {
                                return lhs.getComparedate().compareTo(rhs.getComparedate());
                            }
                        });

                        // A new adapter and layout manager are installed each time a related fetch
                        // finishes, so the view always shows the full list gathered so far.
                        newseventrelatedadapter = new NewsEventsRelatedAdapter(NewsEventsDescription.this, related_newsEventItems);
                        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(NewsEventsDescription.this, LinearLayoutManager.VERTICAL, false);
                        related_recycler_view.setLayoutManager(verticalLayoutManager);
                        related_recycler_view.setAdapter(newseventrelatedadapter);
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }


    }
    /**
     * Fetches one related event by the id it is handed and appends it to the shared related
     * list; unlike the news task, the list is not sorted.
     */
    public class RelatedEventsAsyncFetch extends AsyncTask<String, Void, NewsEventsWrapper> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Same request as the news variant, against the event_single resource and with the id
         * taken from the execute argument.
         */
        @Override
        protected NewsEventsWrapper doInBackground(String... params) {


            URL events_url = null;

            try {
                events_url = new URL(getResources().getString(R.string.event_single)+ params[0]);
            } catch (MalformedURLException e) {
                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }
            HttpURLConnection events_connection_url;
            try {
                events_connection_url = (HttpURLConnection) events_url.openConnection();
                events_connection_url.setUseCaches(false);
                events_connection_url.setRequestMethod("GET");
                events_connection_url.setDoOutput(true);
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;
            }


            try {
                // Only a 200 body is read. Any other outcome leaves this related event out of the
                // list.
                if (events_connection_url.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    InputStream event_input = events_connection_url.getInputStream();
                    BufferedReader event_reader = new BufferedReader(new InputStreamReader(event_input));
                    StringBuilder event_result = new StringBuilder();
                    String line;

                    while ((line = event_reader.readLine()) != null) {
                        event_result.append(line);
                    }
                    NewsEventsWrapper w = new NewsEventsWrapper();
                    w.eventsstr = event_result.toString();
                    return w;
                }else{
                    NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                    ne_exc.newseventexception = "unsuccessful";
                    return  ne_exc;
                }
            } catch (IOException e) {

                FirebaseCrash.report(e);
                NewsEventsWrapper ne_exc = new NewsEventsWrapper();
                ne_exc.newseventexception = e.toString();
                return  ne_exc;

            }finally {
                events_connection_url.disconnect();
            }

        }


        @Override
        protected void onPostExecute(NewsEventsWrapper result) {

            try {
                // Nothing is added for a failed fetch, and the RecyclerView keeps its previous
                // adapter.
                if (result.eventsstr!=null) {
                    JSONArray json_eventarray = new JSONArray(result.eventsstr);
                    if (json_eventarray.length() > 0) {
                        for (int i = 0; i < json_eventarray.length(); i++) {

                            final JSONObject json_eventdata = json_eventarray.getJSONObject(i);
                            // As with news, one model per array element is added once per key, so
                            // several keys add the same instance several times.
                            HomeListModel event_itm = new HomeListModel();
                            Iterator<String> iterator = json_eventdata.keys();

                            while (iterator.hasNext()) {
                                final String key = iterator.next();

                                JSONObject issue = json_eventdata.getJSONObject(key);

                                // "events" is the marker for this entry, as opposed to "news".
                                event_itm.setNewsEventTitle("events");
                                event_itm.setId(issue.optString("id"));
                                event_itm.setTitle(issue.optString("title"));
                                event_itm.setGuid(issue.optString("guid"));
                                event_itm.setEventLocationName(issue.optString("event_location_name"));
                                event_itm.setAddress(issue.optString("address"));
                                event_itm.setAddress2(issue.optString("address2"));
                                event_itm.setCity(issue.optString("city"));
                                event_itm.setState(issue.optString("state"));
                                // This reads "zip_code", while the main event fetch reads
                                // "zipcode" for the address line.
                                event_itm.setZipCode(issue.optString("zip_code"));
                                event_itm.setTelephone(issue.optString("telephone"));
                                event_itm.setType(issue.optString("type"));

                                /*****************getting categories**************/
                                List<String> categories_list = new ArrayList<>();
                                // The categories are kept as a list of strings, unlike the main
                                // event view, which shows the array's JSON text with brackets and
                                // quotes stripped.
                                JSONArray jsonCategories = issue.getJSONArray("categories");
                                for (int jsonCategories_i = 0; jsonCategories_i < jsonCategories.length(); jsonCategories_i++){
                                    categories_list.add(jsonCategories.get(jsonCategories_i).toString());
                                }
                                event_itm.setCategories(categories_list);


                                event_itm.setFeatured(issue.optString("featured"));
                                event_itm.setImage(issue.optString("image"));
                                event_itm.setBody(issue.optString("body"));

                                event_itm.setRegistrationUrl(issue.optString("registration_url"));
                                event_itm.setBrochureLink(issue.optString("brochure_link"));
                                event_itm.setUseDate(issue.optString("use_date"));
                                event_itm.setTimezone(issue.optString("timezone"));

                                // The compare date is the last session's start, with "All Day"
                                // swapped for 01:00:00, parsed as UTC. A parse failure leaves it
                                // unset.
                                JSONArray jsonSessions = issue.getJSONArray("sessions");
                                ArrayList<EventSessionModel> eventSessions_list = new ArrayList<EventSessionModel>();
                                EventSessionModel eventSession = new EventSessionModel();
                                if (jsonSessions.length() > 0) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    try {
                                        if (jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on").contains("All Day")) {
                                            Date mDate = sdf.parse(jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on").replace("All Day", "01:00:00"));
                                            long timeInMilliseconds = mDate.getTime();
                                            event_itm.setComparedate(String.valueOf(timeInMilliseconds));
                                        } else {
                                            Date mDate = sdf.parse(jsonSessions.getJSONObject(jsonSessions.length() - 1).optString("starts_on"));
                                            long timeInMilliseconds = mDate.getTime();
                                            event_itm.setComparedate(String.valueOf(timeInMilliseconds));
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // With no sessions, the current UTC time is formatted and
                                    // parsed back, which drops the milliseconds. An item with no
                                    // sessions therefore gets the current time, to the second, as
                                    // its compare date.
                                    try {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        String formattedDate = sdf.format(new Date());
                                        Date mDate = sdf.parse(formattedDate);
                                        long timeInMilliseconds = mDate.getTime();
                                        event_itm.setComparedate(String.valueOf(timeInMilliseconds));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // Sessions are copied with their raw start and end text, "All Day"
                                // included. Formatting is left to whatever reads the model.
                                for (int jsonSessions_i = 0; jsonSessions_i < jsonSessions.length(); jsonSessions_i++) {

                                    final JSONObject json_Sessiondata = jsonSessions.getJSONObject(jsonSessions_i);
                                    eventSession = new EventSessionModel();


                                    eventSession.setStartsOn(json_Sessiondata.optString("starts_on"));
                                    eventSession.setEndsOn(json_Sessiondata.optString("ends_on"));
                                    eventSessions_list.add(eventSession);

                                }
                                event_itm.setSessions(eventSessions_list);

                                // Related events are appended in the order their fetches finish
                                // and are not sorted here, though a later related news fetch would
                                // sort the whole list.
                                related_newsEventItems.add(event_itm);

                            }

                        }
                        // The adapter and layout manager are rebuilt over the whole shared list,
                        // as in the news variant.
                        newseventrelatedadapter = new NewsEventsRelatedAdapter(NewsEventsDescription.this, related_newsEventItems);
                        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(NewsEventsDescription.this, LinearLayoutManager.VERTICAL, false);
                        related_recycler_view.setLayoutManager(verticalLayoutManager);
                        related_recycler_view.setAdapter(newseventrelatedadapter);
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }


    }

}
