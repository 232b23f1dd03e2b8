package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.robolectric.Robolectric;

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
        return new JSONArray(MyFranciscanUtil.postJson("http://127.0.0.1:8089/app/news_single1", "")).getJSONObject(0).getJSONObject("1");
    }

    @Test
    public void newsShowsItsTextAndRelatedItemsAndLikeAndUnlikeReachTheService() throws Exception {
        NewsEventsDescription screen = open("1", "news");
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.newsevent_related_recycler_view);
        waitFor(() -> related.getChildCount() > 0 && text(screen, R.id.img_btn_news_detail_like).length() > 0);
        assertEquals("Riverside Opens New Heart Center", text(screen, R.id.txt_news_detail_name));
        String page = new String(Base64.decode(shadowOf((WebView) screen.findViewById(R.id.txt_news_detail_body)).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(page.contains("The new heart center at Riverside opened its doors this week."));
        assertEquals("Flu Shots Available for All Staff", ((TextView) related.getChildAt(0).findViewById(R.id.text_related_title)).getText().toString());
        assertEquals("1 Like", text(screen, R.id.img_btn_news_detail_like));

        screen.findViewById(R.id.img_btn_news_detail_like).performClick();
        waitFor(() -> text(screen, R.id.img_btn_news_detail_like).equals("2 Likes"));
        assertEquals(2, news1().getInt("total_likes"));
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
        assertTrue(text(screen, R.id.txt_event_detail_upcomingsession_count), text(screen, R.id.txt_event_detail_upcomingsession_count).contains("11:00 AM to 4:00 PMCST"));
    }
}
