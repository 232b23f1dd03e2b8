/*
 * Drives the launch screen, HomeActivity, through its first-run, signed-in and offline paths under
 * Robolectric. Each test checks which screen the launch starts next and how many rows land in the
 * local database tables. Each test builds HomeActivity, then calls nextStarted to wait for the
 * activity start it queues and read it, since that start can come after setup returns. The three
 * permissions are granted before every test, so launch runs with them already held.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LaunchTest extends AppTest {

    @Before
    public void grantPermissions() {
        // The same three permissions are granted by hand in MessagesTest and MoreTabTest before
        // they build HomeActivity.
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Peeks first and only then consumes: waitFor polls until a start is queued, and
     * getNextStartedActivity removes it from the queue. A second call therefore waits for the
     * following start instead of returning the same intent.
     */
    private Intent nextStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresLocationsAndOpensWelcome() throws Exception {
        // Seeds one service row and one job row with id "99" before launch. The counts below, 6
        // services and 9 jobs, show that launch replaced the table contents; adding to them would
        // have given 7 and 10.
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        db.insert_service("99", "Old Service");
        db.insert_job("99", "Old Job");
        db.close();
        // setup runs create, start and resume in one call.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(MyFranciscanWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(8, stored(MyFranciscanDataHelper.LOCATION_TABLE_NAME));
        // The service and job lists stand in place of the old rows.
        assertEquals(6, stored(MyFranciscanDataHelper.SERVICE_TABLE_NAME));
        assertEquals(9, stored(MyFranciscanDataHelper.JOB_TABLE_NAME));
    }

    @Test
    public void firstLaunchOpensWelcomeWhateverTheLocationListHolds() throws Exception {
        // A success status whose body is not JSON; launch must still reach the welcome screen.
        answerAll(200, "Service Unavailable");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(MyFranciscanWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A location without a second address line.
        answerAll(200, "{\"list\":[{\"id\":50,\"type\":\"hospital\",\"name\":\"Northgate\",\"address1\":\"1 Gate Road\",\"city\":\"Gary\",\"state\":\"IN\",\"zip\":\"46401\","
                + "\"longitude\":-87.3,\"latitude\":41.6,\"region_id\":3,\"region\":\"North Region\",\"region_drpl_id\":503}]}");
        // A second launch in the same test; the first start was already consumed by nextStarted,
        // so this reads the new one.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(MyFranciscanWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly the one location from the answer is stored, so a location without address2 is
        // kept.
        assertEquals(1, stored(MyFranciscanDataHelper.LOCATION_TABLE_NAME));
    }

    @Test
    public void signedInLaunchFetchesTriggersAndShowsTheFeed() throws Exception {
        signIn();
        // A returning user has the location list from an earlier launch; the Home feed loads once its location spinner fills.
        storeLocations();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent home = nextStarted();
        assertEquals(MyFranciscanHomeActivity.class.getName(), home.getComponent().getClassName());
        // Triggers arrive after the Home screen is started, so the test polls the trigger table
        // until it holds any row.
        waitFor(() -> stored(MyFranciscanDataHelper.TRIGGER_TABLE_NAME) > 0);

        // Builds the Home activity from the intent HomeActivity started, so it sees the same
        // extras a real launch gives it.
        MyFranciscanHomeActivity activity = Robolectric.buildActivity(MyFranciscanHomeActivity.class, home).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
        for (String tab : new String[] {"Home", "Challenges", "MyFranciscan", "More"}) {
            // The tag is the assertion message, so a failure names the missing tab.
            assertTrue(tab, shadowOf(tabs).getSpecByTag(tab) != null);
        }
        RecyclerView feed = (RecyclerView) activity.findViewById(R.id.tab_home_newsevents_recycler_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }

    @Test
    public void offlineLaunchOffersRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View retry = home.findViewById(R.id.btn_refresh);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_internet).getVisibility());
        // Offline, nothing is started; the screen stays on the retry message.
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);

        // Restores a connected Wi-Fi network before the retry click, so the retried launch finds
        // the network up and stores the eight locations.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        retry.performClick();
        assertEquals(MyFranciscanWelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(8, stored(MyFranciscanDataHelper.LOCATION_TABLE_NAME));
    }
}
