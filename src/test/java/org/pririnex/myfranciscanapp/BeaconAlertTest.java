/*
 * Tests beacon-driven alerts. With a signed-in user, granted permissions and stored locations, the
 * scanning service is created, and BeaconManager.rangeBeacons reports a beacon as if it were in
 * range. The first test counts the notifications posted by daily, "everytime" and once-only
 * triggers. It also follows a tap on an alert through NotificationActivity and the home screen to
 * the challenge detail. The second test answers every request with an empty 500 and checks that no
 * thread threw uncaught.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.AsyncTask;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class BeaconAlertTest extends AppTest {

    /**
     * Kept so the After method can destroy the service, even when a test fails after creating it.
     */
    private ServiceController<EstimoteService> scanning;

    @After
    public void stopScanning() {
        if (scanning != null) {
            scanning.destroy();
        }
    }

    private int posted() {
        // Counts every notification posted so far, so the counts in the tests add up across each
        // ranging.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /** Reports one beacon of the app's region, with the given minor (the trigger's placement id), in range. */
    private static void range(int minor) {
        // The UUID and major stay fixed, so only the minor tells one trigger from another.
        BeaconManager.rangeBeacons(Collections.singletonList(new Beacon(UUID.fromString("E474AA22-EE53-4935-9FCC-9FEAD71898A5"), 1, minor)));
    }

    @Test
    public void beaconTriggersPostAlertsThatOpenTheirTarget() throws Exception {
        UserSessionManager session = signIn();
        // Turns notification preferences on; the test later sets the last flag to "0" to turn
        // messages off.
        session.createNotification("1", "1", "1", "1");
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        storeLocations();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits for the launch's fetch to store the triggers before scanning, so 1001 is found
        // locally.
        waitFor(() -> stored(MyFranciscanDataHelper.TRIGGER_TABLE_NAME) > 0);
        // Clears the activities the launch started, so the later getNextStartedActivity sees only
        // what the alert opens.
        shadowOf(app).clearNextStartedActivities();
        scanning = Robolectric.buildService(EstimoteService.class).create();

        // 1001 (stored by the launch's fetch): a daily trigger whose target is challenge 1.
        range(1001);
        // Ranging 1001 a second time posts nothing more, since the trigger is daily.
        range(1001);
        assertEquals(1, posted());
        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Welcome to Riverside", shadowOf(alert).getContentTitle().toString());
        Intent[] tap = shadowOf(alert.contentIntent).getSavedIntents();
        // The last of the pending intent's saved intents is the activity the tap brings to the
        // top.
        Robolectric.buildActivity(NotificationActivity.class, tap[tap.length - 1]).setup();
        Intent home = shadowOf(app).getNextStartedActivity();
        MyFranciscanHomeActivity activity = Robolectric.buildActivity(MyFranciscanHomeActivity.class, home).setup().get();
        // The home screen opens the detail asynchronously, so the test waits for the start to be
        // recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("challenge_content"));

        // 1301 (fetched when first ranged): an "everytime" trigger inside its window fires on each ranging.
        range(1301);
        // The first ranging of 1301 must fetch the trigger before it can post, hence the wait. The
        // second ranging uses the stored trigger and posts at once.
        waitFor(() -> posted() == 2);
        range(1301);
        assertEquals(3, posted());

        // With messages off, the once-only trigger 1002 posts nothing.
        session.createNotification("1", "1", "1", "0");
        range(1002);
        assertEquals(3, posted());
    }

    @Test
    public void triggerFetchesAnsweredWithAnErrorAndNoBodyCrashNothing() throws Exception {
        signIn().createNotification("1", "1", "1", "1");
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // Every request from here gets status 500 with no body, including the launch's fetch of
        // triggers.
        answerAll(500, null);
        // The launch fetches every trigger, a beacon without a stored one fetches its own.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits until the launch has moved on to its next activity.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        scanning = Robolectric.buildService(EstimoteService.class).create();
        range(1301);
        AtomicBoolean fetched = new AtomicBoolean();
        // This marker is queued behind any work already on AsyncTask's serial executor, which runs
        // tasks one at a time in order. So fetched turns true only after the beacon's trigger
        // fetch has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> fetched.set(true));
        waitFor(fetched::get);
        // One more pass of the main looper delivers that fetch's result.
        waitFor(() -> true);
        // The list is filled by the uncaught-exception handler that answerWith sets; "[]" means no
        // thread threw.
        assertEquals("[]", crashes.toString());
    }
}
