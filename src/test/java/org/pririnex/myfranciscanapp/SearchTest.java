/*
 * Tests the search screen built over Home's feed: free text, the people, news and event filter
 * panels, date pickers and reset. openHome signs in, stores locations and waits for Home's feed,
 * and openSearch then opens search from the menu. Every other helper reads views through the home
 * field, so one of these must run first. Results are compared through shown, one string of row
 * titles each ending in ';', so row order counts.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.pririnex.myfranciscanapp.newsevents.HomeListModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTest {

    /**
     * Set by openHome and read by every helper below.
     */
    private MyFranciscanHomeActivity home;

    /** Refreshes the stored lists and opens Home until its feed is fetched. */
    private void openHome() throws Exception {
        signIn();
        storeLocations();
        home = Robolectric.buildActivity(MyFranciscanHomeActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.tab_home_newsevents_recycler_view);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }

    /** Opens Home and its search over everything Home fetched. */
    private void openSearch() throws Exception {
        openHome();
        shadowOf(home).clickMenuItem(R.id.gbm_search);
        // Waits for both the list and its adapter, which appear after the menu click.
        waitFor(() -> results() != null && results().getAdapter() != null);
    }

    private ListView results() {
        return (ListView) home.findViewById(R.id.list_search_content);
    }

    /** The result rows' titles as shown, e.g. "Maria Lopez;Walk 10,000 Steps;". */
    private String shown() {
        ListView list = results();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Ending every title with ';' makes an empty list "" and keeps adjacent titles apart.
            s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_search_content)).getText()).append(';');
        }
        return s.toString();
    }

    /** Taps the row of a category list with the label. */
    private void check(int listId, String label) {
        ListView list = (ListView) home.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items of a category list are their labels; every matching row is clicked, not only
            // the first.
            if (list.getAdapter().getItem(i).equals(label)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /** Clicks the CheckBox of the filter row whose label contains the text. */
    private void tick(int listId, String label) {
        ListView list = (ListView) home.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CheckBox box = list.getAdapter().getView(i, null, list).findViewById(R.id.default_group_hospital_list_checkbox);
            // Matches on a substring and clicks only the first match; calling again with the same
            // label unticks it, as the tests do.
            if (box.getText().toString().contains(label)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no filter row " + label);
    }

    /** Clicks a button of the filter panel and waits for the fetch it starts. */
    private void clickAndWait(int id) throws Exception {
        // Saving or resetting swaps in a new adapter, so a changed adapter marks the end of the
        // fetch.
        ListAdapter before = results().getAdapter();
        home.findViewById(id).performClick();
        waitFor(() -> results().getAdapter() != before);
    }

    /** Types into the search box and waits for the rows it should leave. */
    private void type(String text, String rows) throws Exception {
        ((EditText) home.findViewById(R.id.edt_search)).setText(text);
        // Polls instead of asserting at once, since the filtering after typing does not happen
        // within setText.
        waitFor(() -> shown().equals(rows));
    }

    /** Opens a date field's picker and returns it. */
    private DatePickerDialog picker(int field) {
        home.findViewById(field).performClick();
        // The latest dialog is the picker this click just opened.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(DatePickerDialog picker, int year, int month, int day) {
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date set by the OK button reaches the field before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userFiltersByHospitalServiceAndJobNarrowTheUsers() throws Exception {
        openSearch();
        // The user has tapped the search box; the host keeps the activity's focus itself.
        shadowOf(home).setCurrentFocus(home.findViewById(R.id.edt_search));
        home.findViewById(R.id.btn_user_search).performClick();
        // btn_user_search switches to the people filters, and btn_click_filter opens the filter
        // panel.
        home.findViewById(R.id.btn_click_filter).performClick();

        tick(R.id.lv_group4_hospital, "Riverside");
        clickAndWait(R.id.button_savesearch);
        // Riverside alone keeps two users.
        assertEquals("Maria Lopez;Daniel Kim;", shown());

        // Ticking Riverside again unticks it, leaving Pharmacy as the only filter.
        tick(R.id.lv_group4_hospital, "Riverside");
        tick(R.id.lv_group4_job, "Pharmacy");
        clickAndWait(R.id.button_savesearch);
        assertEquals("Priya Shah;", shown());

        tick(R.id.lv_group4_job, "Pharmacy");
        tick(R.id.lv_group4_service, "Cardiology");
        tick(R.id.lv_group4_service, "Women and Children");
        clickAndWait(R.id.button_savesearch);
        // The two services together keep three users, more than either filter above.
        assertEquals("Maria Lopez;Priya Shah;Tom Becker;", shown());

        // Saved again with one service unticked, that service is left out.
        tick(R.id.lv_group4_service, "Women and Children");
        clickAndWait(R.id.button_savesearch);
        assertEquals("Maria Lopez;Tom Becker;", shown());
    }

    @Test
    public void newsFilterByHospitalKeepsItsNewsAndResetBringsBackEverythingTextThenFinds() throws Exception {
        openSearch();
        String everything = shown();
        home.findViewById(R.id.btn_news_search).performClick();
        tick(R.id.lv_group5_hospital, "Lakeview");
        clickAndWait(R.id.button_savesearch);
        assertEquals("Flu Shots Available for All Staff;Lakeview Nurses Honored;Cafeteria Adds Healthy Menu;", shown());

        clickAndWait(R.id.txt_view_reset);
        assertEquals(everything, shown());
        type("walk", "Walk 10,000 Steps;");
        type("heart", "Riverside Opens New Heart Center;");
        type("lopez", "Maria Lopez;");
    }

    @Test
    public void eventsDateFilterKeepsTheEventsInTheRange() throws Exception {
        openSearch();
        home.findViewById(R.id.btn_event_search).performClick();

        // The to date is chosen before the from date.
        DatePickerDialog to = picker(R.id.edt_event_group_to_date);
        // Both pickers open on the current month.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), to.getDatePicker().getMonth());
        // Calendar months are zero-based: JANUARY is 0.
        choose(to, 2031, Calendar.JANUARY, 25);
        choose(picker(R.id.edt_event_group_from_date), 2031, Calendar.JANUARY, 14);
        clickAndWait(R.id.button_savesearch);
        // 14 to 25 January 2031 keeps two events.
        assertEquals("Blood Drive;Health Fair at Riverside;", shown());
    }

    @Test
    public void eventsWindowEndingOnAnEventsDayKeepsIt() throws Exception {
        openSearch();
        home.findViewById(R.id.btn_event_search).performClick();
        choose(picker(R.id.edt_event_group_to_date), 2031, Calendar.JANUARY, 15);
        choose(picker(R.id.edt_event_group_from_date), 2031, Calendar.JANUARY, 15);
        clickAndWait(R.id.button_savesearch);
        // A window of the single day 15 January still keeps the event on that day, so the end date
        // covers the whole day.
        assertEquals("Health Fair at Riverside;", shown());
    }

    @Test
    public void resetAfterUserSavesListsEachUserOnceAndTheNextSaveKeepsNoOldDatesOrSort() throws Exception {
        openSearch();
        String everything = shown();
        home.findViewById(R.id.btn_event_search).performClick();
        choose(picker(R.id.edt_event_group_to_date), 2031, Calendar.JANUARY, 25);
        choose(picker(R.id.edt_event_group_from_date), 2031, Calendar.JANUARY, 14);
        // Picks oldest-first sorting for events before switching to the people filters.
        home.findViewById(R.id.rbt_group6_oldest).performClick();
        shadowOf(home).setCurrentFocus(home.findViewById(R.id.edt_search));
        home.findViewById(R.id.btn_user_search).performClick();
        tick(R.id.lv_group4_hospital, "Cedar Point");
        clickAndWait(R.id.button_savesearch);
        // Saved twice in a row; after the reset every row appears once, so repeated saves add no
        // duplicate users.
        clickAndWait(R.id.button_savesearch);
        clickAndWait(R.id.txt_view_reset);
        assertEquals(everything, shown());
        // Reset empties the from date.
        assertEquals("", ((EditText) home.findViewById(R.id.edt_event_group_from_date)).getText().toString());

        home.findViewById(R.id.btn_event_search).performClick();
        tick(R.id.lv_group6_hospital, "Cedar Point");
        clickAndWait(R.id.button_savesearch);
        // Only Cedar Point's three events remain, with neither the old dates nor the old sort
        // applied.
        assertEquals("Staff Appreciation Picnic;Diabetes Education Class;Blood Drive;", shown());
    }

    @Test
    public void oneCategoryPerGroupFindsItsRows() throws Exception {
        openSearch();
        home.findViewById(R.id.btn_news_search).performClick();
        check(R.id.lv_group5_news, "Recognition");
        clickAndWait(R.id.button_savesearch);
        assertEquals("Lakeview Nurses Honored;", shown());

        home.findViewById(R.id.btn_event_search).performClick();
        check(R.id.lv_group6_event, "Education");
        clickAndWait(R.id.button_savesearch);
        assertEquals("Diabetes Education Class;", shown());
    }

    @Test
    public void anEventWithNoSessionsIsListed() throws Exception {
        openSearch();
        String everything = shown();
        ListAdapter rows = results().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            HomeListModel item = (HomeListModel) rows.getItem(i);
            // The service may send an event with no sessions.
            if (item.getNewsEventTitle().equals("events")) {
                // Empties the sessions of each event in the adapter's own models; redrawing the
                // rows must still list every one.
                item.getSessions().clear();
            }
        }
        assertEquals(everything, shown());
    }

    @Test
    public void peopleFilterMatchingNoOneShowsNoUsersAndAnEndedSessionLeavesTheScreenWorking() throws Exception {
        openSearch();
        home.findViewById(R.id.btn_user_search).performClick();
        tick(R.id.lv_group4_hospital, "Riverside");
        tick(R.id.lv_group4_job, "Pharmacy");
        clickAndWait(R.id.button_savesearch);
        // Riverside and Pharmacy together match no user, so the list is empty.
        assertEquals("", shown());

        // The service answers an ended session with no list.
        post("logout_url", "{\"session_key\":\"testsession1\"}");
        home.findViewById(R.id.button_savesearch).performClick();
        // The progress dialog must close even though the answer holds no list.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchOpenedWithTheServiceDownListsWhatHomeFetched() throws Exception {
        openHome();
        // Stops the service after Home's fetch, so search can list only what Home already holds.
        stopServer();
        shadowOf(home).clickMenuItem(R.id.gbm_search);
        waitFor(() -> results() != null && results().getAdapter() != null);
        // Every news, event, challenge and video, without the users the service would have sent.
        assertEquals("Welcome to the Network;Volunteer in Your Community;Safe Medication Tips;Cafeteria Adds Healthy Menu;"
                + "Drink 8 Glasses of Water;Planting Day;Volunteers Plant 500 Trees;Thank a Coworker;Lakeview Nurses Honored;"
                + "A Day on the Night Shift;Walk 10,000 Steps;Flu Shots Available for All Staff;Take the Stairs;"
                + "Riverside Opens New Heart Center;Health Fair at Riverside;Blood Drive;Diabetes Education Class;"
                + "Staff Appreciation Picnic;", shown());
    }
}
