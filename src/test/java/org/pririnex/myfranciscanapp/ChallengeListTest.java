/*
 * Robolectric tests of the home activity's Challenges tab list: each test opens the list through
 * openList, finds rows by title, taps like labels, pulls to refresh or opens a challenge's detail,
 * then checks the rows against what the service returns through post. The home and list fields are
 * set by openList and showList and read by every helper, so one of those must run first in each
 * test. Helpers read rows in two ways: titles builds every row through the adapter, while row
 * scrolls a challenge into view and returns the child actually on screen, which is what taps and
 * icon checks need.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ChallengeListTest extends AppTest {

    /**
     * Set by openList; learnMore also uses it to capture the detail it starts and to receive that
     * detail's result.
     */
    private MyFranciscanHomeActivity home;
    /**
     * Reassigned on each poll of showList's wait, so the helpers read the ListView found after the
     * latest tab switch.
     */
    private ListView list;

    /** Signs in with the locations of an earlier launch stored, and opens the Challenges tab's list. */
    private void openList() throws Exception {
        // Both run before the activity is built, so it starts with a session and stored locations
        // already in place.
        signIn();
        storeLocations();
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        showList();
    }

    private void showList() throws Exception {
        // Tab 1 is the one holding the challenge list; the view is looked up only after switching,
        // and the wait also needs an adapter and at least one laid-out row before returning.
        home.myfranciscan_tabhost.setCurrentTab(1);
        waitFor(() -> (list = (ListView) home.findViewById(R.id.tab_subchallenge_recycler_view)) != null
                && list.getAdapter() != null && list.getChildCount() > 0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // getView with a null convertView builds each position fresh, so titles covers rows that
        // are off screen as well as visible ones.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.txt_subchallenge_title));
        }
        return titles;
    }

    /** The list's row for a challenge, scrolled into view. */
    private View row(String title) throws Exception {
        // indexOf returns -1 for a title not listed, and then the wait below can never hold, so
        // callers pass titles known to be in the list.
        int pos = titles().indexOf(title);
        list.setSelection(pos);
        // Children are numbered from the first visible position, so position pos is child pos
        // minus first (first visible 3 and pos 5 gives child 2); the title check rejects a
        // recycled child still showing an older row.
        waitFor(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition()
                && text(list.getChildAt(pos - list.getFirstVisiblePosition()), R.id.txt_subchallenge_title).equals(title));
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Accepted count, count at the chosen location, that location and likes, as the row shows them. */
    private String counts(View row) {
        // Joined with '|' so one assertion compares all four texts in this order.
        return text(row, R.id.txt_subchallenge_participant_count) + "|" + text(row, R.id.txt_subchallenge_participant_at_location_count)
                + "|" + text(row, R.id.txt_subchallenge_participant_at_location_title) + "|" + text(row, R.id.txt_challenge_like);
    }

    private static int likeIcon(View row) {
        // Index 0 of getCompoundDrawables is the left drawable; its shadow reports the resource it
        // was created from, which tells the liked icon from the unliked one.
        return shadowOf(((TextView) row.findViewById(R.id.txt_challenge_like)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static int likes(int content) {
        try {
            // Reads the content's like_count through get_content with the test session; any
            // failure becomes an unchecked AssertionError, so the helper needs no throws clause
            // inside wait conditions.
            return post("get_content", "{\"session_key\":\"testsession1\",\"content_id\":" + content + "}").getJSONObject("content").getInt("like_count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listShowsTheChosenLocationsChallengesWithTheirCounts() throws Exception {
        openList();
        // The replacement's counts: votes at any location and at Riverside (12), and likes.
        assertEquals("2|1|at Riverside Medical Center|0 Likes", counts(row("How do you get to work?")));
        assertEquals("2|0|at Riverside Medical Center|1 Like", counts(row("Walk 10,000 Steps")));
        assertEquals("1|0|at Riverside Medical Center|0 Likes", counts(row("Thank a Coworker")));
        assertEquals("0|0|at Riverside Medical Center|0 Likes", counts(row("Which value inspires you most?")));
        // Only at other locations, or no longer active.
        assertFalse(titles().contains("Take the Stairs"));
        assertFalse(titles().contains("Volunteer in Your Community"));
        assertFalse(titles().contains("Get Your Flu Shot"));
    }

    @Test
    public void unlikeThenLikeFromTheListHoldsAfterTheListIsDrawnAgain() throws Exception {
        // Content 2 is liked once before the list loads, so its row opens liked, with 1 Like and
        // the ic_like_w icon.
        post("add_like", "{\"session_key\":\"testsession1\",\"object_type\":\"content\",\"object_id\":\"2\"}");
        openList();
        assertEquals(R.drawable.ic_like_w, likeIcon(row("Thank a Coworker")));

        // The first tap unlikes: the service count goes from 1 to 0, and the adapter is then
        // redrawn to show the row keeps its new state instead of its earlier data.
        row("Thank a Coworker").findViewById(R.id.txt_challenge_like).performClick();
        waitFor(() -> likes(2) == 0);
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        // notifyDataSetChanged requests a layout; waiting until none is pending means the rows
        // read next are the rebuilt ones.
        waitFor(() -> !list.isLayoutRequested());
        assertEquals("1|0|at Riverside Medical Center|0 Likes", counts(row("Thank a Coworker")));
        assertEquals(R.drawable.ic_content_like_w, likeIcon(row("Thank a Coworker")));

        // The second tap likes again, bringing the count back to 1 and the liked icon back after a
        // redraw.
        row("Thank a Coworker").findViewById(R.id.txt_challenge_like).performClick();
        waitFor(() -> likes(2) == 1);
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        waitFor(() -> !list.isLayoutRequested());
        assertEquals("1|0|at Riverside Medical Center|1 Like", counts(row("Thank a Coworker")));
        assertEquals(R.drawable.ic_like_w, likeIcon(row("Thank a Coworker")));
    }

    @Test
    public void eachPullAddsTheNextOlderChallengesOnce() throws Exception {
        // 250 newer challenges at Riverside fill the first load (its page size), the next page of 50 is at Cedar Point
        // alone, and the seed's older ones come after it.
        for (int i = 0; i < 300; i++) {
            // The first 250 are stamped on the later day from midnight, i/60 hours and i%60
            // minutes (i = 130 gives 02:10), so every one is newer than the other 50, stamped
            // 12:00 to 12:49 on the day before.
            String date = i < 250 ? String.format("2026-12-02 %02d:%02d:00", i / 60, i % 60) : String.format("2026-12-01 12:%02d:00", i - 250);
            // Content ids start at 1000 and option ids at 2000; the first 250 go to location 12,
            // the rest to location 40.
            post("add_content", "{\"id\":" + (1000 + i) + ",\"type\":\"c\",\"title\":\"Step Day " + i + "\",\"category\":\"Health & Wellness\","
                    + "\"date\":\"" + date + "\",\"start\":\"" + date + "\",\"end\":\"2099-12-31 23:59:59\",\"active\":1,\"updated_at\":\"" + date + "\","
                    + "\"locations\":[" + (i < 250 ? 12 : 40) + "],\"options\":[{\"id\":" + (2000 + i) + ",\"label\":\"I accept\"}]}");
        }
        openList();
        List<String> loaded = titles();
        // Exactly the 250 newest challenges at location 12 fill the first load, which pushes the
        // older seeded challenge out.
        assertEquals(250, loaded.size());
        assertFalse(loaded.contains("Walk 10,000 Steps"));

        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_challenges));
        // The first pull reaches only location 40's page, so the list must come back unchanged.
        assertEquals(loaded, titles());
        // The second pull reaches the older seeded challenges, which must come after the first 250
        // in their order, with no title twice, as the HashSet size check confirms.
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_challenges));
        List<String> pulled = titles();
        assertEquals(loaded, pulled.subList(0, 250));
        assertTrue(row("Walk 10,000 Steps").isShown());
        assertEquals(pulled.size(), new HashSet<>(pulled).size());

        // The list is scrolled back to its first row, and a third pull must then leave it exactly
        // as it was.
        row(pulled.get(0));
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_challenges));
        assertEquals(pulled, titles());
    }

    /** Opens a challenge from the list and taps its learn-more link; the detail answers the home screen. */
    private void learnMore(String title, int linkView) throws Exception {
        showList();
        View row = row(title);
        // The item click starts the detail for a result; the shadow captures that intent so the
        // detail activity can be built from it.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, started.intent).setup().get();
        TextView link = (TextView) detail.findViewById(linkView);
        // The link only gets its listener once the detail has loaded, so the tap waits for it.
        waitFor(link::hasOnClickListeners);
        link.performClick();
        // Tapping the link finishes the detail; its result code and intent are then passed to home
        // with receiveResult, as its return to home.
        assertEquals(true, detail.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void learnMoreLinksOpenTheAboutPageAndTheHomeTab() throws Exception {
        openList();
        // The survey's details link must move home to tab 2 and show the about view while the
        // rules view stays gone.
        learnMore("Which value inspires you most?", R.id.txt_challenge_sur_details);
        waitFor(() -> home.findViewById(R.id.myfranciscan_about) != null);
        assertEquals(2, home.myfranciscan_tabhost.getCurrentTab());
        assertEquals(View.VISIBLE, home.findViewById(R.id.myfranciscan_about).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.myfranciscan_rules).getVisibility());

        // learnMore first switches back to the list tab; this challenge's description link must
        // move home to tab 0 instead.
        learnMore("Drink 8 Glasses of Water", R.id.txt_challenge_desc);
        assertEquals(0, home.myfranciscan_tabhost.getCurrentTab());
    }

    @Test
    public void likesTappedInQuickSuccessionEachGoToTheirOwnChallenge() throws Exception {
        openList();
        // Both views are kept and tapped later, so they are fetched in this order to have both
        // laid out on screen at once.
        row("Walk 10,000 Steps");
        View thank = row("Thank a Coworker");
        View walk = row("Walk 10,000 Steps");
        // The app's tasks run one at a time: one still running holds both taps' requests back.
        CountDownLatch running = new CountDownLatch(1);
        // AsyncTask.execute runs on the serial executor, so this task waits at the latch ahead of
        // the two like requests queued behind it.
        AsyncTask.execute(() -> {
            try {
                running.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        walk.findViewById(R.id.txt_challenge_like).performClick();
        thank.findViewById(R.id.txt_challenge_like).performClick();
        // Releasing the latch lets both requests run; Walk's count must go from 1 to 2 and Thank's
        // from 0 to 1, so neither tap reached the other's challenge.
        running.countDown();
        waitFor(() -> likes(1) == 2 && likes(2) == 1);
    }

    @Test
    public void errorsWithNoBodyOnALikeOrAPullCrashNothing() throws Exception {
        openList();
        View walk = row("Walk 10,000 Steps");
        // From here every request gets status 500 with no body; two taps and a pull from the top
        // must leave the crash record empty.
        answerAll(500, null);
        walk.findViewById(R.id.txt_challenge_like).performClick();
        walk.findViewById(R.id.txt_challenge_like).performClick();
        row(titles().get(0));
        pull((SwipeRefreshLayout) home.findViewById(R.id.swipeRefreshLayout_challenges));
        assertEquals("[]", crashes.toString());
    }
}
