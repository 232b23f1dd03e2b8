/*
 * Tests the activity stream shown in the home screen against the web service replacement that
 * AppTest starts. The stream is opened through the Home tab's up button, which a second click
 * closes again. The tests check that pulls add new entries once, that rows open their user or
 * challenge, and that a load or pull ending in an empty error, or cut off by leaving the screen,
 * stops its spinner and dialog without crashing. rows and feed render the list and the server's
 * feed into the same "name action title;" string, so the two can be compared whole.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ActivityStreamTest extends AppTest {

    /**
     * Kept so the tests can reach the stream's views and the activity's shadow after the stream
     * opens.
     */
    private MyFranciscanHomeActivity home;

    /** Opens the stream as the app does: the Home tab's up button. */
    private ListView openStream() throws Exception {
        signIn();
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Waits for the adapter as well as the view, so the rows are compared only once the list
        // has data behind it.
        waitFor(() -> home.findViewById(R.id.listview_activity_stream) != null
                && ((ListView) home.findViewById(R.id.listview_activity_stream)).getAdapter() != null);
        return (ListView) home.findViewById(R.id.listview_activity_stream);
    }

    /** The rows as shown, e.g. "James Carter liked Health Fair at Riverside;...". */
    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // Items are read through the adapter instead of the visible children, so rows scrolled off
        // screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ActivityStreamModel row = (ActivityStreamModel) list.getAdapter().getItem(i);
            s.append(row.getUserName()).append(' ').append(row.getAction()).append(' ').append(row.getObjectTitle()).append(';');
        }
        return s.toString();
    }

    /** The replacement's feed, newest first, in the same form. */
    private static String feed() throws Exception {
        // Uses testsession1, the session that signIn stores, so the feed is the one the app asks
        // for.
        JSONArray feed = post("get_social_feed", "{\"session_key\":\"testsession1\"}").getJSONArray("feed");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < feed.length(); i++) {
            JSONObject e = feed.getJSONObject(i);
            s.append(e.getString("user_name")).append(' ').append(e.getString("action")).append(' ').append(e.getString("object_title")).append(';');
        }
        return s.toString();
    }

    @Test
    public void pullAddsOnlyTheNewEntriesAtTheTopAndAnEntryOpensItsUser() throws Exception {
        ListView list = openStream();
        String before = feed();
        assertEquals(before, rows(list));

        // Posted as testsession2, which is the James Carter of the expected rows. This is a
        // different user from the one signed in, so the entries come from elsewhere.
        post("add_like", "{\"session_key\":\"testsession2\",\"object_type\":\"news\",\"object_id\":3,\"object_title\":\"\"}");
        post("add_comment", "{\"session_key\":\"testsession2\",\"content_id\":2,\"comment\":\"Thank you all!\"}");
        // Two requests give three entries, newest first: the comment, a badge promotion, and the
        // like. The like's empty object_title is shown as news 3's title.
        String now = "James Carter commented Thank a Coworker;James Carter promoted Social Level 2 badge;"
                + "James Carter liked Lakeview Nurses Honored;" + before;
        assertEquals(now, feed());
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_stream));
        assertEquals(now, rows(list));
        // A second pull with nothing new must leave the rows as they were, so a pull adds only
        // entries not yet shown and never duplicates them.
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_stream));
        assertEquals(now, rows(list));

        // Row 0 is the newest entry, James Carter's comment, so clicking its name should open his
        // profile.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_search_act_name).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyFranciscanUserActivity.class.getName(), started.getComponent().getClassName());
        MyFranciscanUserActivity profile = Robolectric.buildActivity(MyFranciscanUserActivity.class, started).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.txt_profile_user_name);
        // The profile loads the name asynchronously, so the test waits for the text to appear
        // before comparing it.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("James Carter", name.getText().toString());
    }

    @Test
    public void aChallengeEntryOpensItsDetailForAResult() throws Exception {
        ListView list = openStream();
        int row = 0;
        // Scans for the first row of type "content"; if the feed had none, getItem would go past
        // the end and the test would fail there.
        while (!((ActivityStreamModel) list.getAdapter().getItem(row)).getObjectType().equals("content")) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.tv_act_content).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        // A new task would hand back a cancelled result at once.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aPullAndALoadAnsweredWithNoBodyEndTheirSpinnerAndDialog() throws Exception {
        openStream();
        // From here on, every request gets status 500 and no body.
        answerAll(500, null);
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_stream));
        // The first click leaves the stream and the second opens it again, which starts a load
        // with a dialog that also gets the empty error.
        shadowOf(home).clickMenuItem(android.R.id.home);
        shadowOf(home).clickMenuItem(android.R.id.home);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheStreamBeforeItsLoadEndsCrashesNothing() throws Exception {
        signIn();
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        List<Runnable> work = new ArrayList<>();
        // Background work of AsyncTasks is collected in the list instead of being run, so the test
        // decides when the load's request happens.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        shadowOf(home).clickMenuItem(android.R.id.home);
        // Waits until the stream's load has been queued.
        waitFor(() -> !work.isEmpty());
        // The load's request is answered; its result waits for the main thread, which leaves the stream first.
        work.get(0).run();
        // Leaves the stream while the load's result is still waiting to be delivered on the main
        // looper.
        shadowOf(home).clickMenuItem(android.R.id.home);
        // waitFor idles the main looper, which delivers the load's result after the stream is
        // gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheStreamBeforeItsPullStartsCrashesNothing() throws Exception {
        openStream();
        // Adds one new entry so the pull has something to fetch.
        post("add_like", "{\"session_key\":\"testsession2\",\"object_type\":\"news\",\"object_id\":3,\"object_title\":\"\"}");
        // The pull's work starts once the stream is left, and in that call, so its failure reaches this test.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            // Clears the override first, so it applies to this one submission and later tasks run
            // as usual.
            ShadowPausedAsyncTask.overrideExecutor(null);
            // Pops the stream off the back stack at once, so it is already gone when the pull's
            // work runs.
            home.getSupportFragmentManager().popBackStackImmediate();
            work.run();
        });
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_stream));
    }
}
