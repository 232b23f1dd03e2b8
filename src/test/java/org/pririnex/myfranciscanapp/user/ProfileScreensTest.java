/*
 * Covers the profile screens: a profile showing its name and activity stream, the basic-info
 * editor, and two edit screens destroyed while their lists load. firstName() reads the server's
 * copy, so an assert there sees what was saved, not what the screen shows. The last test holds
 * every server answer until the screens are gone, and then checks that no dialog is left showing.
 */
package org.pririnex.myfranciscanapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.pririnex.myfranciscanapp.AppTest;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileScreensTest extends AppTest {

    private static String firstName() throws Exception {
        return post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user").getString("first_name");
    }

    @Test
    public void ownProfileShowsNameAndStream() throws Exception {
        signIn();
        // Id "1" is passed as the profile to show.
        Intent intent = new Intent(app, MyFranciscanUserActivity.class).putExtra("franciscan_user_id", "1");
        MyFranciscanUserActivity a = Robolectric.buildActivity(MyFranciscanUserActivity.class, intent).setup().get();
        ListView stream = (ListView) a.findViewById(R.id.lv_profile_user_stream);
        waitFor(() -> stream.getAdapter() != null);

        assertEquals("Maria Lopez", ((TextView) a.findViewById(R.id.txt_profile_user_name)).getText().toString());
        assertEquals(1, stream.getAdapter().getCount());
        // The stream holds one entry, whose action is "liked".
        assertEquals("liked", ((ActivityStreamModel) stream.getAdapter().getItem(0)).getAction());
    }

    @Test
    public void basicInfoSavesFirstNameAndRefusesEmpty() throws Exception {
        UserSessionManager session = signIn();
        MyFranciscanUserEditBasicInfoActivity a = Robolectric.buildActivity(MyFranciscanUserEditBasicInfoActivity.class).setup().get();
        EditText first = (EditText) a.findViewById(R.id.edt_profile_first_name);

        first.setText("");
        a.findViewById(R.id.textview_save_basicinfo).performClick();
        // With the first name empty, the save is refused with a toast naming all three fields. The
        // screen stays open and the server still has "Maria".
        assertEquals("Please enter your first name, last name and email", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("Maria", firstName());

        first.setText("Marie");
        a.findViewById(R.id.textview_save_basicinfo).performClick();
        // A valid name closes the screen, and "Marie" must reach both the server and the session.
        waitFor(a::isFinishing);
        assertEquals("Marie", firstName());
        assertEquals("Marie", session.getUserDetails().get("first_name"));
    }

    @Test
    public void anEditScreenClosedWhileItsListLoadsKeepsNoDialog() throws Exception {
        signIn();
        CountDownLatch answer = new CountDownLatch(1);
        // Each request is held for up to 10 seconds, so every list load is still pending while its
        // screen is paused, stopped and destroyed.
        answerWith(ex -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        try {
            for (Class<? extends Activity> screen : Arrays.asList(MyFranciscanUserEditJobsActivity.class, MyFranciscanUserEditHospitalActivity.class)) {
                Robolectric.buildActivity(screen).setup().pause().stop().destroy();
                // The latest dialog must not be showing once the screen is destroyed mid-load. The
                // class name is the assert message, so a failure shows which screen kept it.
                assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            // Releasing the latch lets the held requests end with a bodiless 500.
            answer.countDown();
        }
    }
}
