/*
 * Exercises the hospital-affiliation edit screen against the local test server. rows() flattens
 * the adapter into one string, so each assert compares the whole screen: region headers, ticked
 * rows and the primary row. click() presses a control on a row. Saving is checked in three places:
 * the server's copy of the user's locations, the session and the trigger table. Other tests cover
 * a reticked primary, saving before the list has loaded, and a save that fails before one that
 * succeeds. Each test must set list, directly or through open(), before it calls rows() or
 * click().
 */
package org.pririnex.myfranciscanapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.AppTest;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditHospitalTest extends AppTest {

    /**
     * Set by each test once the activity is built; rows() and click() read it and need its adapter
     * to be present.
     */
    private ListView list;

    /** Rows as shown: headers in brackets, ticked rows end in "+", the row with the checked primary radio in "*". */
    private String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view asks the adapter for a newly built row, so no
            // recycled view's state carries over into the string.
            View row = list.getAdapter().getView(i, null, list);
            CheckBox chk = row.findViewById(R.id.chk_box_ha_list);
            // A row without the checkbox is a region header, and headers count as positions: Cedar
            // Point Medical Center is at 4, not 3.
            if (chk == null) {
                s.append('[').append(((TextView) row.findViewById(R.id.section_header)).getText()).append("];");
            } else {
                s.append(((TextView) row.findViewById(R.id.txt_ha_name)).getText()).append(chk.isChecked() ? "+" : "")
                        .append(((RadioButton) row.findViewById(R.id.rbtn_pl)).isChecked() ? "*" : "").append(';');
            }
        }
        return s.toString();
    }

    private void click(int pos, int id) {
        // The click goes to a row built just now, not to the one on screen. Its effect shows up in
        // a later rows() call only through the adapter's data.
        list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
    }

    private List<String> triggers() {
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        List<String> ids = new ArrayList<>();
        Cursor c = db.getAllLabels(MyFranciscanDataHelper.TRIGGER_TABLE_NAME);
        while (c.moveToNext()) {
            // Each trigger becomes "placement@location", for example "1001@12".
            ids.add(c.getString(c.getColumnIndex("placement_id")) + "@" + c.getString(c.getColumnIndex("location_id")));
        }
        c.close();
        db.close();
        // Sorting makes the compared list independent of the order the rows were stored in.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void savingNewAffiliationsUpdatesServerSessionAndTriggers() throws Exception {
        UserSessionManager session = signIn();
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        // A trigger for location 30 is seeded before the screen opens. The saved list [12,40] does
        // not contain 30, so the save must remove it.
        db.insert_trigger("3001", "30", "null", "s", "old", "", "", "", "", "e", "once", "0", "internal", "", "");
        db.close();

        MyFranciscanUserEditHospitalActivity a = Robolectric.buildActivity(MyFranciscanUserEditHospitalActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.lv_horizontal_affiliations_list);
        waitFor(() -> list.getAdapter() != null);
        // At load, Riverside is ticked and primary and Corporate Office Eastgate is ticked. Every
        // other row is unticked.
        assertEquals("[Central Region];Hillcrest Medical Center;Riverside Medical Center+*;"
                + "[North Region];Cedar Point Medical Center;Harbor City Medical Center;"
                + "[West Region];Lakeview Medical Center;Maple Grove Medical Center;"
                + "[Corporate Facilities];Corporate Office Eastgate+;Physician Network Office Northfield;", rows());

        click(4, R.id.chk_box_ha_list);  // tick Cedar Point
        click(4, R.id.rbtn_pl);          // Cedar Point is the primary
        click(10, R.id.chk_box_ha_list); // untick Corporate Office Eastgate
        // After the three clicks, Riverside and Cedar Point are ticked and Cedar Point is the
        // primary.
        a.findViewById(R.id.textview_save_hospital).performClick();
        waitFor(a::isFinishing);

        JSONObject kept = post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user").getJSONObject("locations");
        // The server keeps Riverside's 12 and Cedar Point's 40, with 40 as primary. Eastgate's id
        // has been dropped.
        assertEquals("[12,40] primary 40", kept.get("list") + " primary " + kept.get("primary"));
        // The session holds the list in Java List.toString form, "[12, 40]" with a space, unlike
        // the server's JSON "[12,40]".
        assertEquals("[12, 40]", session.getUserDetails().get("location_list"));
        assertEquals("40", session.getUserDetails().get("location_primary"));
        // The triggers are replaced after the screen has closed. The test polls until the old
        // 3001@30 row is gone, then compares the full set: two triggers for location 12 and one
        // for 40.
        waitFor(() -> !triggers().contains("3001@30"));
        assertEquals("[1001@12, 1002@12, 4001@40]", triggers().toString());
    }

    /**
     * Builds the screen and waits until its adapter is set. It also assigns list as a side effect,
     * which rows() and click() depend on.
     */
    private MyFranciscanUserEditHospitalActivity open() throws Exception {
        MyFranciscanUserEditHospitalActivity a = Robolectric.buildActivity(MyFranciscanUserEditHospitalActivity.class).setup().get();
        list = (ListView) a.findViewById(R.id.lv_horizontal_affiliations_list);
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    @Test
    public void aRetickedPrimaryIsShownUnchosenAndAFirstTickIsShownPrimary() throws Exception {
        signIn();
        MyFranciscanUserEditHospitalActivity a = open();
        click(2, R.id.chk_box_ha_list);  // untick Riverside, the primary; Corporate Office Eastgate stays
        click(2, R.id.chk_box_ha_list);  // tick it again: not the primary now
        assertEquals("[Central Region];Hillcrest Medical Center;Riverside Medical Center+;"
                + "[North Region];Cedar Point Medical Center;Harbor City Medical Center;"
                + "[West Region];Lakeview Medical Center;Maple Grove Medical Center;"
                + "[Corporate Facilities];Corporate Office Eastgate+;Physician Network Office Northfield;", rows());
        // Riverside is unticked again, and with Eastgate unticked next, no row is left ticked.
        click(2, R.id.chk_box_ha_list);
        click(10, R.id.chk_box_ha_list); // nothing ticked
        click(4, R.id.chk_box_ha_list);  // Cedar Point, the first ticked, is the primary
        // Only Cedar Point is ticked, and as the first tick after none it carries the primary
        // mark.
        assertEquals("[Central Region];Hillcrest Medical Center;Riverside Medical Center;"
                + "[North Region];Cedar Point Medical Center+*;Harbor City Medical Center;"
                + "[West Region];Lakeview Medical Center;Maple Grove Medical Center;"
                + "[Corporate Facilities];Corporate Office Eastgate;Physician Network Office Northfield;", rows());
        a.findViewById(R.id.textview_save_hospital).performClick();
        waitFor(a::isFinishing);
        JSONObject kept = post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user").getJSONObject("locations");
        // The save sends Cedar Point alone: list [40] with primary 40.
        assertEquals("[40] primary 40", kept.get("list") + " primary " + kept.get("primary"));
    }

    @Test
    public void savingBeforeTheListLoadedIsRefused() throws Exception {
        signIn();
        // With the server stopped before the screen opens, the list never loads. The test waits
        // for the loading dialog to close instead of waiting for an adapter.
        stopServer();
        MyFranciscanUserEditHospitalActivity a = Robolectric.buildActivity(MyFranciscanUserEditHospitalActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.textview_save_hospital).performClick();
        // Saving with no list loaded is refused with the location toast.
        assertEquals("Please select a Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveAnsweredWithNoBodyStaysAndAnAcceptedOneClosesBeforeTheTriggersCome() throws Exception {
        signIn();
        MyFranciscanUserEditHospitalActivity a = open();
        AtomicBoolean accepted = new AtomicBoolean();
        AtomicBoolean triggersSent = new AtomicBoolean();
        CountDownLatch triggers = new CountDownLatch(1);
        answerWith(ex -> {
            // A trigger_list request is held on the latch for up to 10 seconds, and triggersSent
            // is set only after it is released.
            if (ex.getRequestURI().getPath().endsWith("trigger_list")) {
                try {
                    triggers.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                triggersSent.set(true);
            }
            byte[] body = "{\"code\":\"ok\"}".getBytes();
            ex.sendResponseHeaders(accepted.get() ? 200 : 500, accepted.get() ? body.length : -1);
            if (accepted.get()) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        try {
            a.findViewById(R.id.textview_save_hospital).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The first save, answered with a bodiless 500, must leave the screen open.
            assertFalse(a.isFinishing());
            accepted.set(true);
            a.findViewById(R.id.textview_save_hospital).performClick();
            waitFor(a::isFinishing);
            // The screen has finished while the trigger_list request is still held, so closing
            // does not wait for the triggers.
            assertFalse(triggersSent.get());
        } finally {
            // Releasing the latch frees the held handler thread, whatever the outcome of the
            // asserts.
            triggers.countDown();
        }
    }
}
