/*
 * Checks that triggers fetched at launch are stored and listed on the messages screen, and that
 * tapping a row opens its target. The trigger table is dropped before launch, so launch has to
 * store the triggers again. tap finds a row by its title text and clicks it through the list.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.robolectric.Robolectric;

public class MessagesTest extends AppTest {

    /** Taps the row with the given title and returns its view. */
    private static View tap(ListView list, String title) {
        // Builds a fresh row view for each position; if no title matches, an AssertionError names
        // the missing one.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_search_msg_name)).getText().toString().equals(title)) {
                // Passes the list's own item id for the position, so the item-click listener gets
                // the values a real tap gives it.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return row;
            }
        }
        throw new AssertionError("no message " + title);
    }

    @Test
    public void storedTriggersAreListedAndOpenTheirTarget() throws Exception {
        signIn();
        // The user works at 12, 21 and 30 now; the trigger table is missing, as on an install from before its t_end column.
        post("update_location_list", "{\"session_key\":\"testsession1\",\"locations\":{\"list\":[12,21,30],\"primary\":12}}");
        new MyFranciscanDataHelper(app).open().drop_table();
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Waits for the started activity, then for exactly 4 stored triggers.
        waitFor(() -> stored(MyFranciscanDataHelper.TRIGGER_TABLE_NAME) == 4);
        // Clears the launch's started activity, so later reads see only starts from the messages
        // screen.
        shadowOf(app).clearNextStartedActivities();

        MyFranciscanMsgAlertActivity messages = Robolectric.buildActivity(MyFranciscanMsgAlertActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_msgalert);
        assertEquals(4, list.getCount());

        tap(list, "Welcome to Riverside");
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChallengeDetailActivity.class.getName(), opened.getComponent().getClassName());
        // challenge_content carries the challenge id as a string.
        assertEquals("1", opened.getStringExtra("challenge_content"));

        // A plain message (its type "message") has no target: no link icon, and a tap opens nothing.
        View notice = tap(list, "Parking notice");
        assertEquals(View.GONE, notice.findViewById(R.id.img_ext_link).getVisibility());
        assertNull(shadowOf(messages).getNextStartedActivity());
    }
}
