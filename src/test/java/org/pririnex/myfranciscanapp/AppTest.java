package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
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
    private WebService server;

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
        // Fifteen seconds of real time, while each round moves the looper's clock 100 ms so
        // delayed messages fire.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A short real pause lets background threads make progress between rounds.
            Thread.sleep(20);
        }
    }

    /** Signs in seed user 1 (session testsession1) as the app's login stores it, with what the signup screens
     * store and signup complete seeds (both spinners on the primary location). */
    protected UserSessionManager signIn() {
        UserSessionManager session = new UserSessionManager(app);
        // Locations [12,30] with 12 primary, matching both spinners set below.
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
        // All events share time t. The finger goes from y 10 to 810 in steps of 150 (60, 210 …
        // 810), an 800 px pull.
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
        // Refreshing ends only once the screen's refresh has finished its work.
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Posts a JSON body to an endpoint of the web service replacement, as a check from outside the app. */
    protected static JSONObject post(String name, String body) throws Exception {
        // Uses the app's own postJson, so these checks make requests the way the app does.
        return new JSONObject(MyFranciscanUtil.postJson("http://127.0.0.1:8089/app/" + name, body));
    }

    private HttpServer answers;

    /** What threads threw uncaught while answerWith's stand-in answered; on a device each one ends the app. */
    protected final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** Stops the web service replacement; every request then goes to the handler. */
    protected void answerWith(HttpHandler handler) throws IOException {
        // The replacement and any earlier handler server are stopped first so port 8089 is free to
        // bind.
        server.stop();
        stopAnswers();
        answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        answers.createContext("/", handler);
        // A thread pool answers requests at the same time, so one slow answer doesn't hold up
        // others.
        answers.setExecutor(Executors.newCachedThreadPool());
        answers.start();
        // Uncaught throws are recorded rather than ending the run; tests then check that crashes
        // is empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** Stops the web service replacement; every request then gets the given status and body (no body when null). */
    protected void answerAll(int status, String body) throws IOException {
        answerWith(ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of -1 sends no body; 0 would start a chunked body.
            ex.sendResponseHeaders(status, body == null ? -1 : body.getBytes(StandardCharsets.UTF_8).length);
            if (body != null) {
                ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            }
            ex.close();
        });
    }

    /** As answerAll, but a request to a name in the map gets 200 and what its entry returns, any other 500 with no body. */
    protected void answerEach(Map<String, Callable<String>> bodies) throws IOException {
        answerWith(ex -> {
            try {
                ex.getRequestBody().readAllBytes();
                // The endpoint name is the path after "/app/", e.g. "/app/get_content" gives
                // "get_content".
                Callable<String> answer = bodies.get(ex.getRequestURI().getPath().substring("/app/".length()));
                byte[] body = answer == null ? null : answer.call().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    ex.getResponseBody().write(body);
                }
            } catch (Exception e) {
                // Wrapped to fit the handler's IOException; the finally still closes the exchange.
                throw new IOException(e);
            } finally {
                ex.close();
            }
        });
    }

    @After
    public void stopAnswers() {
        // Only a test that started a handler server has a recorder to remove; this also runs from
        // answerWith.
        if (answers != null) {
            answers.stop(0);
            // Removes the recorder set by answerWith.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
