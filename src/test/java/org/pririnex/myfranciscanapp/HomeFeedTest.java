/*
 * Robolectric tests of the home feed: after sign-in and the first-start task, the home activity
 * loads news, events and challenges for the chosen location into two feed lists and an events
 * list. Each fetch shows a ProgressDialog, so loads counts those dialogs and idle checks that none
 * is still up; together they let a test wait for exactly one more fetch after a spinner pick or a
 * pull. Other tests follow a stored click action into the message screen and back, feed the app
 * answers with no body, and tap rows while the data is changing.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanFirstTime;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeFeedTest extends AppTest {

    /**
     * Built by openHome or in the last test, and read by every view helper, so one of those must
     * run first.
     */
    private MyFranciscanHomeActivity home;

    /** Signs in, stores the location list as the app's first start does, opens home and waits for its feed. */
    private void openHome() throws Exception {
        signIn();
        new MyFranciscanFirstTime(app).execute();
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        // Requiring a loading dialog first keeps the wait from passing before the fetch has begun;
        // then none may be showing and the first list must have a row.
        waitFor(() -> loads() > 0 && idle() && !titles(R.id.tab_home_newsevents_recycler_view, R.id.txt_ne_title).isEmpty());
    }

    /** Loading dialogs the feed has shown so far: one per fetch. */
    private static int loads() {
        int n = 0;
        // Counts every ProgressDialog shown so far, closed ones too, so within a test the count
        // only rises.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) n++;
        return n;
    }

    private static boolean idle() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
        return true;
    }

    /** Texts of one view id in the rows a RecyclerView shows, in order. */
    private List<String> titles(int recycler, int text) {
        RecyclerView list = (RecyclerView) home.findViewById(recycler);
        List<String> titles = new ArrayList<>();
        // Only children currently laid out are read, so rows scrolled off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(text)).getText().toString());
        }
        return titles;
    }

    private List<String> feed() {
        List<String> feed = titles(R.id.tab_home_newsevents_recycler_view, R.id.txt_ne_title);
        // The feed is split across two RecyclerViews; their titles are joined in order, first list
        // then second.
        feed.addAll(titles(R.id.tab_home_newsevents_recycler_view_2, R.id.txt_ne_title));
        return feed;
    }

    private void pick(String location) throws Exception {
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner_hospital);
        for (int i = 0; i < spinner.getCount(); i++) {
            HospitalSpinnerModel row = (HospitalSpinnerModel) spinner.getItemAtPosition(i);
            // Header rows are skipped; if no row matches, the selection stays as it was.
            if (!row.isSectionHeader() && row.getID().equals(location)) spinner.setSelection(i);
        }
    }

    /** Pulls the feed down and waits for its fetch. */
    private void pull() throws Exception {
        // Taken before the pull, so the wait needs a new loading dialog rather than the one from
        // the first load.
        int before = loads();
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> loads() > before && idle());
    }

    /** The replacement gets a new active challenge at locations 12 and 30, dated a minute from now. */
    private static void newChallenge(int id, String title) throws Exception {
        // Formatted in UTC with a fixed Locale.US pattern; adding 60000 ms dates the challenge one
        // minute after the current time.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String soon = utc.format(new Date(System.currentTimeMillis() + 60000));
        // The option id is 100 plus the content id, e.g. 111 for challenge 11.
        post("add_content", "{\"id\":" + id + ",\"type\":\"c\",\"title\":\"" + title + "\",\"description\":\"\",\"category\":\"Health & Wellness\","
                + "\"background_image\":\"\",\"date\":\"" + soon + "\",\"start\":\"" + soon + "\",\"end\":\"2099-12-31 23:59:59\",\"active\":1,"
                + "\"updated_at\":\"" + soon + "\",\"locations\":[12,30],\"options\":[{\"id\":" + (100 + id) + ",\"label\":\"I accept\"}]}");
    }

    @Test
    public void feedShowsTheChosenLocationsItemsLoadedOncePerPick() throws Exception {
        openHome();
        List<String> feed = feed();
        assertTrue(feed.contains("Riverside Opens New Heart Center"));
        assertTrue(feed.contains("Flu Shots Available for All Staff"));
        assertTrue(feed.contains("Walk 10,000 Steps"));
        assertTrue(feed.contains("Drink 8 Glasses of Water"));
        assertFalse(feed.contains("Lakeview Nurses Honored"));
        assertFalse(feed.contains("Volunteer in Your Community"));
        // The events list is checked apart from the feed, in its own order.
        assertEquals(List.of("Health Fair at Riverside", "Blood Drive"), titles(R.id.tab_home_events_recycler_view, R.id.tv_event_content_type));

        int before = loads();
        pick("30");
        waitFor(() -> loads() > before && idle() && !feed().contains("Riverside Opens New Heart Center"));
        // before + 1 means the pick caused exactly one fetch, not a second load for the same pick.
        assertEquals(before + 1, loads());
        // The pick is also saved as the user's spinner location under the key spinner_hospital.
        assertEquals("30", new UserSpinnerManager(app).getUserSpinnerLocation().get("spinner_hospital"));
        assertTrue(feed().contains("Flu Shots Available for All Staff"));
        assertTrue(feed().contains("Walk 10,000 Steps"));
    }

    @Test
    public void pullAddsWhatTheServiceGotSinceAndKeepsTheNearestEventsFirst() throws Exception {
        openHome();
        List<String> loaded = feed();
        // Added only after the first load, so only the pull can bring it in.
        newChallenge(11, "Bike to Work");
        pull();
        List<String> pulled = feed();
        assertTrue(pulled.containsAll(loaded));
        assertTrue(pulled.contains("Bike to Work"));
        assertEquals(List.of("Health Fair at Riverside", "Blood Drive"), titles(R.id.tab_home_events_recycler_view, R.id.tv_event_content_type));

        // A pull with nothing new must leave the feed exactly as it was, with no earlier item
        // repeated.
        pull();
        assertEquals(pulled, feed());

        // A second new challenge must grow the feed by exactly one row.
        newChallenge(12, "Stretch Break");
        pull();
        assertEquals(pulled.size() + 1, feed().size());
        assertTrue(feed().contains("Stretch Break"));
    }

    @Test
    public void messagesOpenedFromTheFeedSwitchHomeToTheTabTheyAnswer() throws Exception {
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        // Message 3001 points at the challenges section for location 30, and the test expects it
        // at row 0 of the message list.
        db.insert_trigger("3001", "30", "null", "2026-01-01 00:00:00", "New challenges", "challenges", "", "", "", "2031-12-31 23:59:59",
                "once", "0", "internal", "See this month's challenges.", "");
        // An older message opens challenge 1001, whose learn more goes to the Challenges tab.
        db.insert_trigger("3002", "30", "null", "2025-12-01 00:00:00", "Stretch", "challenge-detail", "1001", "", "", "2031-12-31 23:59:59",
                "once", "0", "internal", "A new challenge.", "");
        db.close();
        // Challenge 1001 is added with a learn_more pointing internally at the challenges section.
        post("add_content", "{\"id\":1001,\"type\":\"c\",\"title\":\"Stretch\",\"description\":\"Stretch daily.\",\"background_image\":\"http://127.0.0.1:8089/img/content-1.png\",\"category\":\"Health & Wellness\","
                + "\"date\":\"2026-12-01 08:00:00\",\"start\":\"2026-12-01 00:00:00\",\"end\":\"2099-12-31 23:59:59\",\"active\":1,\"locations\":[12,30],"
                + "\"options\":[{\"id\":2001,\"label\":\"I accept\"}],\"learn_more\":{\"type\":\"internal\",\"section\":\"challenges\",\"id\":\"\",\"link\":\"\"}}");
        // A pending click action holding a message makes home start the message screen for a
        // result when it opens.
        app.getSharedPreferences("click_action", 0).edit().putString("click_action", "{\"message\":\"New challenges\"}").commit();
        openHome();

        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MyFranciscanMsgAlertActivity.class.getName(), opened.getComponent().getClassName());
        Activity messages = Robolectric.buildActivity(MyFranciscanMsgAlertActivity.class, opened).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_msgalert);
        // Tapping row 0 must end the message screen with RESULT_OK, and handing that result to
        // home must select tab 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());

        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, shadowOf(messages).getResultIntent());
        assertEquals(1, home.myfranciscan_tabhost.getCurrentTab());

        // Home is set back to tab 0 and the message screen is built again from the same intent
        // before the second message is tapped.
        home.myfranciscan_tabhost.setCurrentTab(0);
        messages = Robolectric.buildActivity(MyFranciscanMsgAlertActivity.class, opened).setup().get();
        list = (ListView) messages.findViewById(R.id.lv_msgalert);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent challenge = shadowOf(messages).getNextStartedActivityForResult().intent;
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, challenge).setup().get();
        TextView learnMore = (TextView) detail.findViewById(R.id.txt_challenge_desc);
        waitFor(learnMore::hasOnClickListeners);
        learnMore.performClick();
        // Results go back in two steps, detail to messages and then messages to home, and home
        // must again land on tab 1.
        shadowOf(messages).receiveResult(challenge, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(home).receiveResult(opened, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
        assertEquals(1, home.myfranciscan_tabhost.getCurrentTab());
    }

    @Test
    public void picksAndAPullAnsweredWithNoBodyEmptyTheFeedAndEnd() throws Exception {
        openHome();
        Map<String, Callable<String>> answers = new ConcurrentHashMap<>();
        // The map starts empty and is filled as the loop goes, so each pick meets one more
        // answered read than the pick before it.
        answerEach(answers);
        // Each pick's load meets an answer with no body at the next of its reads.
        List<String> reads = List.of("get_content_list", "events_url", "news_url");
        for (int i = 0; i < reads.size(); i++) {
            String read = reads.get(i);
            int before = loads();
            // Alternates 30, 12, 30, so each pick changes the location and starts a new load.
            pick(i % 2 == 0 ? "30" : "12");
            waitFor(() -> loads() > before && idle());
            assertEquals(List.of(), feed());
            // The read that just failed gets an empty body, {} for the content list and [] for the
            // others, so the next pick fails at the read after it.
            answers.put(read, () -> read.equals("get_content_list") ? "{}" : "[]");
        }
        // A final pull under these answers must also end with no dialog still showing.
        pull();
    }

    @Test
    public void aTapWhileTheFeedChangesIsIgnored() throws Exception {
        openHome();
        RecyclerView more = (RecyclerView) home.findViewById(R.id.tab_home_newsevents_recycler_view_2);
        more.getAdapter().notifyDataSetChanged();
        more.getChildAt(0).performClick();
        // The pending data change means the tap must neither switch tabs nor start any activity.
        assertEquals(0, home.myfranciscan_tabhost.getCurrentTab());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPullBringingAListedChallengeToAFeedOfFiveOrFewerKeepsIt() throws Exception {
        signIn();
        new MyFranciscanFirstTime(app).execute();
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        // Single quotes are turned into double quotes to give valid JSON: one active challenge at
        // location 12, with no events or news.
        String challenges = "{'list':[{'id':'1','title':'Walk','active':'1','date':'2026-11-20 09:00:00','start':'2026-11-20 00:00:00','locations':[12]}]}".replace('\'', '"');
        // All three reads are answered this way from home's first load onward.
        answerEach(Map.of("get_content_list", () -> challenges, "events_url", () -> "[]", "news_url", () -> "[]"));
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        waitFor(() -> loads() > 0 && idle() && !feed().isEmpty());
        assertEquals(List.of("Walk"), feed());
        // A pull bringing back the same challenge to this one-item feed must keep it, exactly
        // once.
        pull();
        assertEquals(List.of("Walk"), feed());
    }
}
