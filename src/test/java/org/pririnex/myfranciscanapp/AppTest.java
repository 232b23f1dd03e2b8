package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WebService;

/** Base of the app's tests: the web service replacement on 127.0.0.1:8089, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected WebService server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WebService.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; background AsyncTasks run meanwhile. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Signs in seed user 1 (session testsession1) as the app's login stores it, with what the signup screens
     * store and signup complete seeds (both spinners on the primary location). */
    protected UserSessionManager signIn() {
        UserSessionManager session = new UserSessionManager(app);
        session.createUserLoginSession("testsession1", "1", "Maria", "Lopez", "maria.lopez@example.org", "1", "0", "0", "",
                "[12,30]", "12", "[1,6]", "1", "[1]", "1");
        session.createLevel("0", "0", "0");
        session.createTempUserSignup("em");
        new UserSpinnerManager(app).createUserSpinnerLocation("12");
        new UserSpinnerManager(app).createChalSpinnerLocation("12");
        return session;
    }

    /** Rows of a table of the app's local database. */
    protected int stored(String table) {
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        Cursor c = db.getAllLabels(table);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** Stores the location list as a returning user's launch has it, through the app's refresh service. */
    protected void storeLocations() throws InterruptedException {
        Robolectric.buildService(MyFranciscanDataService.class).create().startCommand(0, 1);
        waitFor(() -> stored(MyFranciscanDataHelper.LOCATION_TABLE_NAME) > 0);
    }

    /** Pulls a list down with a finger until its spinner shows, then waits until the screen's refresh is done. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 810; y += 150) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 810, 0));
        waitFor(swipe::isRefreshing);
        // The host runs the spinner's animation but skips View.onAnimationEnd, where the layout
        // calls the screen's refresh listener; end it as the framework's draw would.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                swipe.getChildAt(i).getClass().getMethod("onAnimationEnd").invoke(swipe.getChildAt(i));
            }
        }
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Posts a JSON body to an endpoint of the web service replacement, as a check from outside the app. */
    protected static JSONObject post(String name, String body) throws Exception {
        return new JSONObject(MyFranciscanUtil.postJson("http://127.0.0.1:8089/app/" + name, body));
    }
}
