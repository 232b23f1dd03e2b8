/*
 * Exercises the news and event detail screen: title, body, related items, times and the like
 * button. open signs in and builds the screen with the two extras the feed puts on its intent.
 * news1 and single read an item's answer from the service, and answerEach replaces answers by
 * item. Tests can therefore compare the screen with the service, or hand the screen a changed or
 * delayed answer. The last two tests run AsyncTask work inline, so an exception while handling a
 * like or unlike surfaces in the test.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class NewsEventsDetailTest extends AppTest {

    /** Opens the detail screen as the feed's rows do. */
    private NewsEventsDescription open(String id, String type) {
        signIn();
        Intent intent = new Intent(app, NewsEventsDescription.class);
        intent.putExtra("newsevent_id", id);
        intent.putExtra("newsevent_type", type);
        return Robolectric.buildActivity(NewsEventsDescription.class, intent).setup().get();
    }

    private static String text(NewsEventsDescription screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** News item 1 as the replacement now answers it, asked from outside the app. */
    private static JSONObject news1() throws Exception {
        // The answer is an array whose first element maps the id "1" to the item.
        return new JSONArray(MyFranciscanUtil.postJson("http://127.0.0.1:8089/app/news_single1", "")).getJSONObject(0).getJSONObject("1");
    }

    @Test
    public void newsShowsItsTextAndRelatedItemsAndLikeAndUnlikeReachTheService() throws Exception {
        NewsEventsDescription screen = open("1", "news");
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.newsevent_related_recycler_view);
        // Waits until related rows are drawn and the like label has text.
        waitFor(() -> related.getChildCount() > 0 && text(screen, R.id.img_btn_news_detail_like).length() > 0);
        assertEquals("Riverside Opens New Heart Center", text(screen, R.id.txt_news_detail_name));
        // The body is loaded into a WebView as Base64 data, so it is decoded before searching for
        // the sentence.
        String page = new String(Base64.decode(shadowOf((WebView) screen.findViewById(R.id.txt_news_detail_body)).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page.contains("The new heart center at Riverside opened its doors this week."));
        assertEquals("Flu Shots Available for All Staff", ((TextView) related.getChildAt(0).findViewById(R.id.text_related_title)).getText().toString());
        // Singular for one like; two gives "2 Likes".
        assertEquals("1 Like", text(screen, R.id.img_btn_news_detail_like));

        screen.findViewById(R.id.img_btn_news_detail_like).performClick();
        waitFor(() -> text(screen, R.id.img_btn_news_detail_like).equals("2 Likes"));
        assertEquals(2, news1().getInt("total_likes"));
        // The like adds id 1 after the existing 4; the unlike below removes it again, leaving [4].
        assertEquals("[4,1]", news1().getJSONArray("likes").toString());

        screen.findViewById(R.id.img_btn_news_detail_like).performClick();
        waitFor(() -> text(screen, R.id.img_btn_news_detail_like).equals("1 Like"));
        assertEquals(1, news1().getInt("total_likes"));
        assertEquals("[4]", news1().getJSONArray("likes").toString());
    }

    @Test
    public void eventHeaderAndSessionLineShowTheSameTimes() throws Exception {
        NewsEventsDescription screen = open("4", "events");
        waitFor(() -> text(screen, R.id.txt_event_detail_time).length() > 0);
        assertEquals("Staff Appreciation Picnic", text(screen, R.id.txt_event_detail_title));
        assertEquals("11:00 AM To 4:00 PM CST", text(screen, R.id.txt_event_detail_time));
        // The header writes "To" and the session line "to" with no space before the zone, yet both
        // must carry 11:00 AM and 4:00 PM; the full session text is the failure message.
        assertTrue(text(screen, R.id.txt_event_detail_upcomingsession_count), text(screen, R.id.txt_event_detail_upcomingsession_count).contains("11:00 AM to 4:00 PMCST"));
    }

    private static String single(String name) throws Exception {
        return MyFranciscanUtil.postJson("http://127.0.0.1:8089/app/" + name, "");
    }

    @Test
    public void relatedItemsLoadWithoutHoldingTheScreenAndAnUnlikeAnsweredWithNoBodyCrashesNothing() throws Exception {
        // Reads the three answers first, before answerEach replaces them.
        String news2 = single("news_single/2"), news1 = single("news_single/1"), news3 = single("news_single/3");
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // The related items are answered only once the test lets them go.
        Function<String, Callable<String>> held = body -> () -> {
            release.await(5, TimeUnit.SECONDS);
            answered.set(true);
            return body;
        };
        answerEach(Map.of("news_single/2", () -> news2, "news_single/1", held.apply(news1), "news_single/3", held.apply(news3)));
        NewsEventsDescription screen = open("2", "news");
        waitFor(() -> text(screen, R.id.txt_news_detail_name).length() > 0);
        // The title is on screen while both related answers are still held, so the main item does
        // not wait on them.
        assertFalse(answered.get());
        release.countDown();
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.newsevent_related_recycler_view);
        // The two held answers, items 1 and 3, fill the related list once released.
        waitFor(() -> related.getChildCount() == 2);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.findViewById(R.id.img_btn_news_detail_like).performClick();
        // With work run inline, the label reads "1 Like" right after the click.
        assertEquals("1 Like", text(screen, R.id.img_btn_news_detail_like));
    }

    @Test
    public void aRelatedEventWithNoSessionsShowsAndALikeAnsweredWithNoBodyCrashesNothing() throws Exception {
        String event1 = single("event_single/1");
        JSONArray event2 = new JSONArray(single("event_single/2"));
        // Empties item 2's sessions, so the related event arrives with none.
        event2.getJSONObject(0).getJSONObject("2").put("sessions", new JSONArray());
        // event2::toString serialises when the request is answered, after the change above.
        answerEach(Map.of("event_single/1", () -> event1, "event_single/2", event2::toString));
        NewsEventsDescription screen = open("1", "events");
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.newsevent_related_recycler_view);
        waitFor(() -> related.getChildCount() > 0);
        assertEquals("Blood Drive", ((TextView) related.getChildAt(0).findViewById(R.id.text_related_title)).getText().toString());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // No assertion follows; the test passes if the click throws nothing.
        screen.findViewById(R.id.img_btn_event_detail_like).performClick();
    }
}
