/*
 * Drives the tabs of the signed-in home screen and checks that a tab switch follows a one-time
 * target stored beforehand in SharedPreferences. It also checks that pressing back on the starting
 * tab finishes the screen.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.ChallengesFragment;
import org.robolectric.Robolectric;

public class TabsTest extends AppTest {

    /**
     * The activity is built only after signIn(), and setup() takes it through create, start and
     * resume, so the tab host is ready when this returns.
     */
    private MyFranciscanHomeActivity home() {
        signIn();
        return Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
    }

    @Test
    public void challengesTabOpensTheInnerTabItIsAskedFor() throws Exception {
        MyFranciscanHomeActivity activity = home();
        // commit() writes synchronously, so the target is stored before tab 1 is opened and can
        // act on that switch.
        app.getSharedPreferences("notification_target_challenge", 0).edit().putString("notification_target_tab", "1").commit();
        activity.myfranciscan_tabhost.setCurrentTab(1);
        waitFor(() -> activity.findViewById(R.id.listview_leaderboard) != null);
        // The inner tabs are reached through the static field on ChallengesFragment; the stored
        // "1" is expected to select inner tab 1, where the leaderboard list appears.
        assertEquals(1, ChallengesFragment.myfranciscan_tabhost.getCurrentTab());

        // Clicking the list tab afterwards must move the inner tabs back to index 0.
        activity.findViewById(R.id.challenges_tab_list).performClick();
        waitFor(() -> activity.findViewById(R.id.tab_subchallenge_recycler_view) != null);
        assertEquals(0, ChallengesFragment.myfranciscan_tabhost.getCurrentTab());
    }

    @Test
    public void myFranciscanTabShowsTheVideosPageItIsAskedFor() throws Exception {
        MyFranciscanHomeActivity activity = home();
        app.getSharedPreferences("TEMP_MYVIDEO", 0).edit().putString("franciscan_tab", "videos").commit();
        activity.myfranciscan_tabhost.setCurrentTab(2);
        // The wait needs both the list view and its four rows, so the asserts below run only after
        // the list has loaded.
        waitFor(() -> activity.findViewById(R.id.myfranciscan_video_list) != null
                && ((ListView) activity.findViewById(R.id.myfranciscan_video_list)).getCount() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myfranciscan_video_list).getVisibility());
        // A null here means the stored target was removed once it was used, so it cannot redirect
        // a later visit to tab 2.
        assertNull(app.getSharedPreferences("TEMP_MYVIDEO", 0).getString("franciscan_tab", null));
    }

    @Test
    public void backOnTheHomeTabAtLaunchClosesTheScreen() throws Exception {
        MyFranciscanHomeActivity activity = home();
        // Back is pressed while the home tab is still the one shown at launch, and it must finish
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
