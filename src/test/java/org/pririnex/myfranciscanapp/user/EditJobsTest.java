/*
 * Exercises the job-function edit screen against the local test server in the same way as the
 * hospital screen, but the rows have no headers. rows() takes the tick from each freshly built
 * row's checkbox and the primary mark from the adapter's JobFunctionModel. radios() reads the
 * primary radio views instead. jobs() reads the server's copy back as "list primary id", so the
 * asserts see what was saved, not what the screen shows. The tests cover a successful save,
 * refusals with no primary or no loaded list, the reticked-primary rule and a failed save.
 */
package org.pririnex.myfranciscanapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;


import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.AppTest;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditJobsTest extends AppTest {

    private MyFranciscanUserEditJobsActivity open() throws Exception {
        MyFranciscanUserEditJobsActivity a = Robolectric.buildActivity(MyFranciscanUserEditJobsActivity.class).setup().get();
        // The lookup goes through list(), so each call finds the view on this activity again
        // instead of keeping a field.
        waitFor(() -> list(a).getAdapter() != null);
        return a;
    }

    private static ListView list(MyFranciscanUserEditJobsActivity a) {
        return (ListView) a.findViewById(R.id.lv_jobfunction_list);
    }

    /** Clicks the CheckBox or RadioButton of a freshly bound row. */
    private static void click(MyFranciscanUserEditJobsActivity a, int pos, int id) {
        list(a).getAdapter().getView(pos, null, list(a)).findViewById(id).performClick();
    }

    /** Rows as shown: ticked rows end in "+", rows the screen marks primary in "*". */
    private static String rows(MyFranciscanUserEditJobsActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            CheckBox chk = list(a).getAdapter().getView(i, null, list(a)).findViewById(R.id.chk_box_jb_list);
            // The "*" comes from the item's isPSelected(), not from the radio in the view.
            JobFunctionModel job = (JobFunctionModel) list(a).getAdapter().getItem(i);
            s.append(job.getName()).append(chk.isChecked() ? "+" : "").append(job.isPSelected() ? "*" : "").append(';');
        }
        return s.toString();
    }

    /** The user's jobs as the replacement keeps them, e.g. "[1,6] primary 1". */
    private static String jobs() throws Exception {
        JSONObject j = post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user").getJSONObject("jobs");
        return j.get("list") + " primary " + j.get("primary");
    }

    @Test
    public void choosingOtherJobsAndAPrimarySavesThem() throws Exception {
        UserSessionManager session = signIn();
        MyFranciscanUserEditJobsActivity a = open();
        // There are no headers, so positions run 0 to 8 in this order. At load, Administration and
        // Nursing are ticked, with Nursing as primary.
        assertEquals("Administration+;Environmental Services;Food Services;Information Technology;Laboratory and Imaging;"
                + "Nursing+*;Pharmacy;Physician;Therapy and Rehabilitation;", rows(a));

        click(a, 0, R.id.chk_box_jb_list); // untick Administration
        click(a, 6, R.id.chk_box_jb_list); // tick Pharmacy
        click(a, 6, R.id.rbtn_pl);         // Pharmacy is the primary
        a.findViewById(R.id.textview_save_jobs).performClick();
        waitFor(a::isFinishing);

        // The server's starting value is [1,6] primary 1, with Nursing as primary, so Nursing is 1
        // and Administration is 6. Dropping 6 and adding Pharmacy gives [1,3], and primary 3 makes
        // Pharmacy 3.
        assertEquals("[1,3] primary 3", jobs());
        // The session uses List.toString form, with a space after the comma.
        assertEquals("[1, 3]", session.getUserDetails().get("job_list"));
        assertEquals("3", session.getUserDetails().get("job_primary"));
        // A reopened screen reads the saved choices back: Nursing and Pharmacy are ticked, and
        // Pharmacy is primary.
        assertEquals("Administration;Environmental Services;Food Services;Information Technology;Laboratory and Imaging;"
                + "Nursing+;Pharmacy+*;Physician;Therapy and Rehabilitation;", rows(open()));
    }

    @Test
    public void savingWithoutAPrimaryIsRefused() throws Exception {
        signIn();
        MyFranciscanUserEditJobsActivity a = open();
        // Marking Administration primary and then unticking it leaves Nursing ticked but no
        // primary.
        click(a, 0, R.id.rbtn_pl);         // Administration made primary ...
        click(a, 0, R.id.chk_box_jb_list); // ... then unticked, Nursing stays
        a.findViewById(R.id.textview_save_jobs).performClick();

        assertEquals("Please select a Primary Job", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The refused save leaves the server at its starting value.
        assertEquals("[1,6] primary 1", jobs());
    }

    /** Positions of the rows whose primary radio is checked, e.g. "5;". */
    private static String radios(MyFranciscanUserEditJobsActivity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
            if (((RadioButton) list(a).getAdapter().getView(i, null, list(a)).findViewById(R.id.rbtn_pl)).isChecked()) {
                s.append(i).append(';');
            }
        }
        return s.toString();
    }

    @Test
    public void aRetickedPrimaryIsShownUnchosenAndAFirstTickIsShownPrimary() throws Exception {
        signIn();
        MyFranciscanUserEditJobsActivity a = open();
        // At load, only Nursing, at position 5, has its radio checked.
        assertEquals("5;", radios(a));
        click(a, 5, R.id.chk_box_jb_list); // untick Nursing, the primary; Administration stays
        click(a, 5, R.id.chk_box_jb_list); // tick it again: not the primary now
        // The retick leaves no radio checked at all.
        assertEquals("", radios(a));
        click(a, 5, R.id.chk_box_jb_list);
        click(a, 0, R.id.chk_box_jb_list); // nothing ticked
        click(a, 6, R.id.chk_box_jb_list); // Pharmacy, the first ticked, is the primary
        // Pharmacy is the only tick, and its radio is checked.
        assertEquals("6;", radios(a));
        a.findViewById(R.id.textview_save_jobs).performClick();
        waitFor(a::isFinishing);
        // Only Pharmacy, id 3, is saved, and it is the primary.
        assertEquals("[3] primary 3", jobs());
    }

    @Test
    public void savingBeforeTheListLoadedIsRefused() throws Exception {
        signIn();
        // As on the hospital screen, with the server stopped the list never loads, so the test
        // waits for the dialog to close.
        stopServer();
        MyFranciscanUserEditJobsActivity a = Robolectric.buildActivity(MyFranciscanUserEditJobsActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.textview_save_jobs).performClick();
        assertEquals("Please select a Job", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAnsweredWithNoBodyStaysOnTheScreen() throws Exception {
        signIn();
        MyFranciscanUserEditJobsActivity a = open();
        // Every request is now answered 500 with no body, so the save fails once its dialog closes
        // and the screen must stay open.
        answerAll(500, null);
        a.findViewById(R.id.textview_save_jobs).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }
}
