/*
 * Reads the locally stored notification triggers into rows, newest first, and lists them with a
 * MessageAlertArrayAdapter. rows is the shared state: onCreate builds one MessageAlertModel per
 * row in the same order, so a tapped position indexes straight back into rows. openTarget then
 * decides from that row's target type and section whether to open another screen, finish with a
 * result, or do nothing.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.arrayadapter.MessageAlertArrayAdapter;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.MessageAlertModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

/**
 * Messages & Alerts: the rows of the local triggerlist table, newest first. A tap on a tab target
 * finishes with RESULT_OK and "notification_target" (as MyFranciscanHomeActivity and MoreFragment
 * read it); a detail target opens its screen, as NewsEventsFragment.redirect_to_notification does.
 */
public class MyFranciscanMsgAlertActivity extends AppCompatActivity {

    /**
     * Only compared in onActivityResult, to tell the challenge-detail result apart from any other.
     */
    private static final int REQUEST_CHALLENGE_DETAIL = 3;
    /**
     * readTriggers looks each of these columns up by name in every row it reads.
     */
    private static final String[] COLUMNS = {"start", "message", "msg_desc", "target_section", "target_id", "target_link", "target_image", "trigger_target_type", "target_image_type"};

    /**
     * Filled once by readTriggers in onCreate and then sorted; its order must match the adapter's
     * so that list positions index into it.
     */
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_msgalert);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit; the other window flags are kept.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Bundle params = new Bundle();
        params.putString("screenName", "messages-alerts");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_msgalert = (Toolbar) findViewById(R.id.toolbar_profile_msgalert);
        setSupportActionBar(toolbar_msgalert);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        readTriggers();
        ArrayList<MessageAlertModel> messages = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            MessageAlertModel message = new MessageAlertModel();
            message.setType("m");
            message.setTitle(row.get("message"));
            message.setMessage(row.get("msg_desc"));
            message.setStart(row.get("start"));
            // The model gets the normalised type, so anything unrecognised is shown as "none".
            message.setTarget_type(targetType(row));
            messages.add(message);
        }

        ListView listview_msgalert = (ListView) findViewById(R.id.lv_msgalert);
        // With no stored triggers, the list shows the empty-text view instead.
        listview_msgalert.setEmptyView(findViewById(R.id.txt_msgalert_empty));
        listview_msgalert.setAdapter(new MessageAlertArrayAdapter(this, R.layout.message_alert_list_item, messages));
        listview_msgalert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position works as an index into rows because messages was built from rows in the
                // same order, one item each.
                openTarget(rows.get(position));
            }
        });
    }

    /** Fills rows from triggerlist; a null or JSON-null ("null") value becomes "". */
    private void readTriggers() {
        MyFranciscanDataHelper sqlite_obj = new MyFranciscanDataHelper(getApplicationContext());
        try {
            sqlite_obj.open();
            Cursor cursor = sqlite_obj.getAllLabels(MyFranciscanDataHelper.TRIGGER_TABLE_NAME);
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (String column : COLUMNS) {
                    String value = cursor.getString(cursor.getColumnIndex(column));
                    // Every stored value becomes non-null here, which lets targetType call equals
                    // and lets the section switch run without null checks; for example, a stored
                    // "null" text becomes "".
                    row.put(column, value == null || value.equals("null") ? "" : value);
                }
                rows.add(row);
            }
            // Rows read before a SQLException are kept; the exception is reported, and the
            // database is still closed in finally.
            cursor.close();
        } catch (SQLException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        } finally {
            sqlite_obj.close();
        }
        // start is "yyyy-MM-dd HH:mm:ss", so text order is time order.
        Collections.sort(rows, new Comparator<HashMap<String, String>>() {
            @Override
            public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                // Comparing b before a reverses the order, so later starts come first; a row with
                // an empty start sorts last, because "" is less than any other text.
                return b.get("start").compareTo(a.get("start"));
            }
        });
    }

    /** The stored target type; a type without a target of its own ("message", "") is "none". */
    private static String targetType(HashMap<String, String> row) {
        String type = row.get("trigger_target_type");
        // Example: "internal" stays "internal", while "message", "" or any other text gives
        // "none".
        return type.equals("internal") || type.equals("external") || type.equals("graphic") ? type : "none";
    }

    private void openTarget(HashMap<String, String> row) {
        String target_id = row.get("target_id");
        // Only "internal" reaches the section switch below; the other three types end here.
        switch (targetType(row)) {
            case "external":
                Intent int_external = new Intent(this, MyFranciscanExternalActivity.class);
                int_external.putExtra("external_content", row.get("target_link"));
                startActivity(int_external);
                return;
            case "graphic":
                Intent int_graphic = new Intent(this, MyFranciscanExternalActivity.class);
                int_graphic.putExtra("external_content", row.get("target_image"));
                // MyFranciscanExternalActivity checks only that this extra exists, so the image
                // branch is taken even when the stored type is "".
                int_graphic.putExtra("external_content_type", row.get("target_image_type"));
                startActivity(int_graphic);
                return;
            case "none":
                return;
        }
        // target_section is never null after readTriggers, so an empty section reaches default and
        // does nothing.
        switch (row.get("target_section")) {
            case "home":
                // Tab targets end this screen with a result instead of starting a new screen,
                // leaving the switch to whoever started this one for a result.
                finishWithTarget("notification_target_1_home", null);
                break;
            case "challenges":
                finishWithTarget("notification_target_4_challenges", null);
                break;
            case "franciscan":
                finishWithTarget("notification_target_6_franciscan", null);
                break;
            case "more":
                finishWithTarget("notification_target_7_more", null);
                break;
            case "challenges-leaderboard":
                finishWithTarget("notification_target_14_challenges_leaderboard", null);
                break;
            case "challenges-rules":
                finishWithTarget("notification_target_15_challenges_rules", null);
                break;
            case "franciscan-about":
                finishWithTarget("notification_target_16_franciscan_about", null);
                break;
            case "franciscan-videos":
                finishWithTarget("notification_target_17_franciscan_videos", null);
                break;
            case "franciscan-rules":
                finishWithTarget("notification_target_18_franciscan_rules", null);
                break;
            case "franciscan-upload":
                finishWithTarget("notification_target_19_franciscan_upload", null);
                break;
            case "video-detail":
                finishWithTarget("notification_target_20_video_detail", target_id);
                break;
            case "profile":
            case "profile-detail":
                Intent int_user = new Intent(this, MyFranciscanUserActivity.class);
                // Both "profile" and "profile-detail" open the user screen with target_id; an
                // empty id is passed as "".
                int_user.putExtra("franciscan_user_id", target_id);
                startActivity(int_user);
                break;
            case "settings":
                startActivity(new Intent(this, MyFranciscanSettingsActivity.class));
                break;
            case "faq":
                startActivity(new Intent(this, MyFranciscanFaqsActivity.class));
                break;
            case "challenge-detail":
            case "activity-detail":
                Intent int_challengedetail = new Intent(this, ChallengeDetailActivity.class);
                int_challengedetail.putExtra("challenge_content", target_id);
                // Started for a result, so that a "learn more" answer can be passed on from
                // onActivityResult.
                startActivityForResult(int_challengedetail, REQUEST_CHALLENGE_DETAIL);
                break;
            case "event-detail":
            case "news-detail":
                Intent int_newsevent = new Intent(this, NewsEventsDescription.class);
                int_newsevent.putExtra("newsevent_id", target_id);
                // Example: section "event-detail" sends "events", and "news-detail" sends "news".
                int_newsevent.putExtra("newsevent_type", row.get("target_section").equals("event-detail") ? "events" : "news");
                startActivity(int_newsevent);
                break;
            default:
                // "messages&alerts"/"notifications": this screen.
                break;
        }
    }

    /**
     * Example: "video-detail" with target_id "42" gives notification_target =
     * "notification_target_20_video_detail" plus an extra of that same name holding "42"; other
     * tab targets pass null and carry only the first extra.
     */
    private void finishWithTarget(String notification_target, String target_id) {
        Intent data = new Intent();
        data.putExtra("notification_target", notification_target);
        if (target_id != null) {
            // The video id travels in an extra named like the target.
            data.putExtra(notification_target, target_id);
        }
        setResult(RESULT_OK, data);
        // Finishing right after setResult hands the result to the starting activity, so this
        // screen is gone once any tab target is tapped.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "learn more" in the challenge detail answers temp_learn_more, which MoreFragment reads
        // from this screen's result.
        if (requestCode == REQUEST_CHALLENGE_DETAIL && resultCode == RESULT_OK && data != null && data.getStringExtra("temp_learn_more") != null) {
            // The challenge detail's own result intent is handed on unchanged, so the caller sees
            // the same extras.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow acts as the back key; since no result was set on this path, the caller
            // gets RESULT_CANCELED.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
