/*
 * Follows push messages from delivery to the screen they open. tapPush hands a payload to the
 * messaging service and takes the PendingIntent of the notification it posts. It replays that
 * intent into NotificationActivity, builds the Home activity started from it and reads the screen
 * Home starts next. payload builds the data map, so each test varies only type, section and id.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushTest extends AppTest {

    private static Map<String, String> payload(String type, String section, String id) {
        Map<String, String> data = new HashMap<>();
        // Every payload shares content_type "push" and message "Hello", the text the data-only
        // test expects as the title.
        data.put("content_type", "push");
        data.put("target_type", type);
        data.put("target_section", section);
        data.put("target_id", id);
        data.put("message", "Hello");
        return data;
    }

    /** Delivers a push, taps its notification and returns the screen the home screen then opens, checking each opens once. */
    private Intent tapPush(MyFirebaseMessagingService messaging, Map<String, String> data) throws Exception {
        NotificationManager tray = app.getSystemService(NotificationManager.class);
        // Clears earlier notifications, so index 0 is the one this push posts.
        tray.cancelAll();
        messaging.onMessageReceived(new RemoteMessage(data, "Title", "Body"));
        // The PendingIntent may hold several intents; the last of them is used as the tapped one.
        Intent[] tap = shadowOf(shadowOf(tray).getAllNotifications().get(0).contentIntent).getSavedIntents();
        Robolectric.buildActivity(NotificationActivity.class, tap[tap.length - 1]).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MyFranciscanHomeActivity.class.getName(), home.getComponent().getClassName());
        // NotificationActivity starts Home and nothing else.
        assertNull(shadowOf(app).peekNextStartedActivity());

        ActivityController<MyFranciscanHomeActivity> screen = Robolectric.buildActivity(MyFranciscanHomeActivity.class, home).setup();
        MyFranciscanHomeActivity activity = screen.get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A wait on a condition already true gives queued work one more pass before checking that
        // no second screen was started.
        waitFor(() -> true);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The tap's CLEAR_TOP leaves one home screen; one left open here would act on the next push.
        screen.pause().stop().destroy();
        return opened;
    }

    @Test
    public void eachPushKindOpensItsScreenOnce() throws Exception {
        signIn().createNotification("1", "1", "1", "1");
        storeLocations();
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A news-detail push with id 2 ends on the detail screen with newsevent_id "2".
        Intent news = tapPush(messaging, payload("internal", "news-detail", "2"));
        assertEquals(NewsEventsDescription.class.getName(), news.getComponent().getClassName());
        assertEquals("2", news.getStringExtra("newsevent_id"));
        Intent challenge = tapPush(messaging, payload("internal", "challenge-detail", "1"));
        assertEquals(ChallengeDetailActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals("1", challenge.getStringExtra("challenge_content"));
        // A "message" push with empty section and id opens the messages list.
        Intent messages = tapPush(messaging, payload("message", "", ""));
        assertEquals(MyFranciscanMsgAlertActivity.class.getName(), messages.getComponent().getClassName());
    }

    @Test
    public void secondTapWhileOpenStoresTheNewPayload() throws Exception {
        // Signed out, the screen stays open with the payload the system tray handed it as extras.
        Intent first = new Intent(app, NotificationActivity.class);
        Intent second = new Intent(app, NotificationActivity.class);
        for (Map.Entry<String, String> e : payload("internal", "news-detail", "1").entrySet()) {
            first.putExtra(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : payload("internal", "challenge-detail", "3").entrySet()) {
            second.putExtra(e.getKey(), e.getValue());
        }
        // The first intent creates the screen; newIntent delivers the second to the same instance.
        ActivityController<NotificationActivity> screen = Robolectric.buildActivity(NotificationActivity.class, first).setup();
        screen.newIntent(second);
        // The payload is stored as JSON under "click_action" in preferences of the same name, and
        // it must be the second tap's.
        JSONObject stored = new JSONObject(app.getSharedPreferences("click_action", 0).getString("click_action", null));
        assertEquals("challenge-detail 3", stored.getString("target_section") + " " + stored.getString("target_id"));
    }

    @Test
    public void dataOnlyPushShowsItsMessage() throws Exception {
        signIn().createNotification("1", "1", "1", "1");
        Map<String, String> data = payload("message", "", "");
        data.put("message_description", "Read this");
        // Built from the data map alone, unlike in tapPush, which also passes a title and body.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The title comes from the message field and the text from message_description.
        assertEquals("Hello: Read this", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
    }
}
