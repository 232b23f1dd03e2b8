/*
 * Robolectric tests of the events list screen: it loads events for the stored location, reloads
 * when another hospital is picked in its spinner, opens a detail screen when a row is tapped,
 * ignores a tap while its data is changing, and closes its loading dialog when a request fails
 * with no body. idle reports whether any shown dialog is still up, which the tests take as the
 * sign a load has finished, and titles reads the labels of the rows currently laid out.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanFirstTime;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.EventList;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EventsTest extends AppTest {

    private static boolean idle() {
        // Checks every dialog shown so far, not just the latest, so a load counts as done only
        // when none is still up.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
        return true;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_event_content_type)).getText().toString());
        }
        return titles;
    }

    @Test
    public void choosingALocationListsItsEventsAndARowOpensItsDetail() throws Exception {
        signIn();
        // The first-start task stores the location list; waiting for the activity it starts means
        // the spinner has locations to offer.
        new MyFranciscanFirstTime(app).execute();
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        EventList events = Robolectric.buildActivity(EventList.class).setup().get();
        RecyclerView list = (RecyclerView) events.findViewById(R.id.tab_home_events_recycler_view);
        waitFor(() -> idle() && list.getChildCount() > 0);
        assertEquals(List.of("Health Fair at Riverside", "Blood Drive"), titles(list));

        Spinner spinner = (Spinner) events.findViewById(R.id.spinner_hospital);
        for (int i = 0; i < spinner.getCount(); i++) {
            HospitalSpinnerModel row = (HospitalSpinnerModel) spinner.getItemAtPosition(i);
            // Header rows are skipped, so only a real location row with id 40 is selected.
            if (!row.isSectionHeader() && row.getID().equals("40")) spinner.setSelection(i);
        }
        // Picking location 40 reloads the list, which is read only once the dialog is gone and
        // three rows are laid out.
        waitFor(() -> idle() && titles(list).size() == 3);
        assertEquals(List.of("Blood Drive", "Diabetes Education Class", "Staff Appreciation Picnic"), titles(list));

        // Child 1 is the second row, and the detail it opens must show that row's title.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsEventsDescription.class.getName(), opened.getComponent().getClassName());
        NewsEventsDescription detail = Robolectric.buildActivity(NewsEventsDescription.class, opened).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.txt_event_detail_title);
        waitFor(() -> idle() && title.getText().length() > 0);
        assertEquals("Diabetes Education Class", title.getText().toString());
    }

    @Test
    public void aTapWhileTheListChangesIsIgnored() throws Exception {
        signIn();
        EventList events = Robolectric.buildActivity(EventList.class).setup().get();
        RecyclerView list = (RecyclerView) events.findViewById(R.id.tab_home_events_recycler_view);
        waitFor(() -> idle() && list.getChildCount() > 0);
        // notifyDataSetChanged leaves the adapter's positions pending until the next layout, and a
        // tap in that gap must start no activity.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anErrorWithNoBodyEndsTheLoad() throws Exception {
        signIn();
        // Every request gets status 500 with no body; the wait succeeds only if the loading dialog
        // is dismissed.
        answerAll(500, null);
        Robolectric.buildActivity(EventList.class).setup();
        waitFor(EventsTest::idle);
    }
}
