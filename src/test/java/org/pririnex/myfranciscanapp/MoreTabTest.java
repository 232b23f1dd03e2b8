/*
 * Covers logout from the More tab: the session must end on the service and on the device, the Home
 * activity must finish, and a relaunch must reach the welcome screen. The second test runs
 * AsyncTask work inline and answers every request with a 500 and no body. Any exception that work
 * throws therefore surfaces in the test.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Intent;

import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class MoreTabTest extends AppTest {

    @Test
    public void logoutEndsTheSessionAndReturnsToWelcome() throws Exception {
        signIn();
        MyFranciscanHomeActivity activity = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        // Index 3 is the More tab.
        activity.myfranciscan_tabhost.setCurrentTab(3);
        waitFor(() -> activity.findViewById(R.id.linearlayout_more_logout) != null);
        activity.findViewById(R.id.linearlayout_more_logout).performClick();

        // Polls the service until it stops answering "ok" for the old session key; a failed
        // request ends the wait with an IllegalStateException.
        waitFor(() -> {
            try {
                return !post("get_user_detail", "{\"session_key\":\"testsession1\"}").getString("code").equals("ok");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Device state is cleared too: the logged-in flag, the session key and the chosen
        // hospital.
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        assertNull(new UserSessionManager(app).getUserDetails().get("session_key"));
        assertNull(new UserSpinnerManager(app).getUserSpinnerLocation().get(UserSpinnerManager.KEY_SPINNER_HOSPITAL));
        assertTrue(activity.isFinishing());

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // Feeds the intent logout started back into HomeActivity, which, now signed out, goes on
        // to the welcome screen.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MyFranciscanWelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsAndLogoutAnsweredWithNoBodyCrashNothing() throws Exception {
        signIn();
        // Each request's work runs in the call that starts it, so its failure reaches this test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // From Home's first load through logout, every request gets a 500 answer with no body.
        answerAll(500, null);
        MyFranciscanHomeActivity activity = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        activity.myfranciscan_tabhost.setCurrentTab(3);
        waitFor(() -> activity.findViewById(R.id.linearlayout_more_logout) != null);
        activity.findViewById(R.id.linearlayout_more_logout).performClick();
        // Logout still finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
