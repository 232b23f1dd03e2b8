/*
 * Walks the running app screen by screen and saves each screen as an image. It starts a local web
 * service on port 8089 and builds the home activity. It then repeatedly saves the current screen
 * and builds the next one from whichever intent was started, until none arrives within the wait.
 */
package org.pririnex.myfranciscanapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.WebService;

/**
 * The app's start, not a test: runs the web service replacement, launches HomeActivity in its host
 * with its permissions granted, follows each screen the app opens next, saves each as
 * target/screens/NN-Activity.png and prints its name. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Native graphics mode makes drawing fill the bitmap with real pixels.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        WebService server = WebService.start(8089);
        Application app = RuntimeEnvironment.getApplication();
        // The granted location and storage permissions let the app's permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        new File("target/screens").mkdirs();
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // n numbers the images; the loop stops when a screen starts nothing.
        for (int n = 1; activity != null; n++) {
            Intent next = null;
            // Each round advances the main looper 100 ms and sleeps 50 ms for background work, so
            // up to 40 rounds give 4 s of looper time per screen.
            for (int i = 0; i < 40 && next == null; i++) {
                // The application's queue is checked first, then the activity's.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            // With n=3 on HomeActivity, the name is "03-HomeActivity"; the zero-padding keeps the
            // files in step order.
            save(activity, String.format("%02d-%s", n, activity.getClass().getSimpleName()));
            // @SuppressWarnings covers this cast of the named class to Class<Activity>.
            activity = next == null ? null : Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        // Stopping the service frees port 8089.
        server.stop();
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080x1920, since an activity built
        // this way has no real window size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name);
    }
}
