/*
 * Walks the signup flow screen by screen. Each step is built from the intent the previous step
 * started, its list is awaited until an adapter is set, and rows are ticked or made primary by
 * clicking views of newly bound rows. After finishing, the tests read the user back with post and
 * compare the stored lists and primaries with the rows picked. Other tests cover going back a
 * step, dropping the password, unticking the primary, lists that fail to load, a register reply
 * with no body, and steps closed while their list loads.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalAffiliationsArrayAdapter;
import org.pririnex.myfranciscanapp.arrayadapter.JobFunctionArrayAdapter;
import org.pririnex.myfranciscanapp.arrayadapter.ServiceLineArrayAdapter;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanHospitalAffiliationsActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanJobFunctionActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanServiceLineActivity;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.pririnex.myfranciscanapp.model.ServiceLineModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupPathTest extends AppTest {

    /** The activity the given one started (screens start from the application context), opened in turn. */
    private <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        // Polls both the application's and the activity's queues of started intents, since either
        // may receive the start; peek leaves the intent in place for the next line to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivity() != null);
        // The activity's queue wins when both hold an intent; get removes it, so a later call
        // doesn't find the same intent again.
        Intent i = shadowOf(from).peekNextStartedActivity() != null ? shadowOf(from).getNextStartedActivity() : shadowOf(app).getNextStartedActivity();
        // Fails at once, naming both classes, if the step opened a different screen than expected.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Passing the intent gives the new activity its extras, as a real start would.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * The list fills in the background, so a non-null adapter marks the end of the load.
     */
    private static ListView loaded(Activity a, int id) throws InterruptedException {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Clicks the CheckBox or RadioButton of a freshly bound row. */
    private static void click(ListView list, int pos, int id) {
        // A null convertView makes getView bind a new row on each call, so the effect of one click
        // can only reach the next call through the adapter's data.
        list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
    }

    /**
     * The whole email path: welcome, signup form, hospital, service line and job steps,
     * registration, then home.
     */
    @Test
    public void signupByEmailRegistersAndOpensHome() throws Exception {
        MyFranciscanWelcomeActivity welcome = Robolectric.buildActivity(MyFranciscanWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_welcome_get_started).performClick();

        MyFranciscanSignupActivity signup = next(welcome, MyFranciscanSignupActivity.class);
        ((EditText) signup.findViewById(R.id.edt_signup_first_name)).setText("Ana");
        ((EditText) signup.findViewById(R.id.edt_signup_last_name)).setText("Reyes");
        ((EditText) signup.findViewById(R.id.edt_signup_email)).setText("ana.reyes@example.org");
        ((EditText) signup.findViewById(R.id.edt_signup_password)).setText("secret1");
        signup.findViewById(R.id.btn_signup_continue).performClick();

        MyFranciscanHospitalAffiliationsActivity hospitals = next(signup, MyFranciscanHospitalAffiliationsActivity.class);
        ListView locations = loaded(hospitals, R.id.lv_hospital_affiliations_list);
        // Section headers are skipped so the clicked row is a real location; a header at row 0 and
        // a location at row 1 stop the loop at 1.
        int row = 0;
        while (((HospitalAffiliationsModel) locations.getAdapter().getItem(row)).isSectionHeader()) {
            row++;
        }
        String location = ((HospitalAffiliationsModel) locations.getAdapter().getItem(row)).getId().toString();
        // The row is ticked before its radio is clicked; the untick test below shows the primary
        // depends on which rows are ticked.
        click(locations, row, R.id.chk_box_ha_list);
        click(locations, row, R.id.rbtn_pl);
        hospitals.findViewById(R.id.btn_next_ha_service_lines).performClick();

        MyFranciscanServiceLineActivity services = next(hospitals, MyFranciscanServiceLineActivity.class);
        ListView lines = loaded(services, R.id.lv_serviceline_list);
        click(lines, 0, R.id.chk_box_sl_list);
        click(lines, 0, R.id.rbtn_pl);
        services.findViewById(R.id.btn_next_sl_job_functions).performClick();

        MyFranciscanJobFunctionActivity jobs = next(services, MyFranciscanJobFunctionActivity.class);
        ListView jobList = loaded(jobs, R.id.lv_jobfunction_list);
        String job = ((JobFunctionModel) jobList.getAdapter().getItem(1)).getId();
        click(jobList, 1, R.id.chk_box_jb_list);
        click(jobList, 1, R.id.rbtn_pl);
        jobs.findViewById(R.id.btn_jf_finish).performClick();

        MyFranciscanSignupCompleteActivity complete = next(jobs, MyFranciscanSignupCompleteActivity.class);
        // A new manager over the application reads the session the finished signup left.
        UserSessionManager session = new UserSessionManager(app);
        String key = session.getUserDetails().get("session_key");
        assertEquals("1", session.getUserDetails().get("activated"));
        // The server is asked for the registered user, so the checks cover what was actually sent,
        // not only what the app stored.
        JSONObject detail = post("get_user_detail", "{\"session_key\":\"" + key + "\"}");
        assertEquals("ok", detail.getString("code"));
        JSONObject user = detail.getJSONObject("user");
        assertEquals("ana.reyes@example.org", user.getString("email"));
        // With a picked location id of 12 this expects "[12] primary 12": the list holds only that
        // id and it is the primary.
        assertEquals("[" + location + "] primary " + location,
                user.getJSONObject("locations").get("list") + " primary " + user.getJSONObject("locations").get("primary"));
        assertEquals("[" + job + "] primary " + job,
                user.getJSONObject("jobs").get("list") + " primary " + user.getJSONObject("jobs").get("primary"));

        complete.findViewById(R.id.btn_signup_complete_start).performClick();
        // Home is started from the application context, and the complete screen finishes itself
        // once it is left.
        assertEquals(MyFranciscanHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(complete.isFinishing());
    }

    /**
     * Going forward, back and forward again must send only the second pass's service choice, not
     * both passes' choices.
     */
    @Test
    public void goingBackToServiceLinesRegistersOnlyTheLastChoice() throws Exception {
        MyFranciscanSignupActivity signup = Robolectric.buildActivity(MyFranciscanSignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.edt_signup_first_name)).setText("Ben");
        ((EditText) signup.findViewById(R.id.edt_signup_last_name)).setText("Ortiz");
        ((EditText) signup.findViewById(R.id.edt_signup_email)).setText("ben.ortiz@example.org");
        ((EditText) signup.findViewById(R.id.edt_signup_password)).setText("secret2");
        signup.findViewById(R.id.btn_signup_continue).performClick();
        MyFranciscanHospitalAffiliationsActivity hospitals = next(signup, MyFranciscanHospitalAffiliationsActivity.class);
        ListView locations = loaded(hospitals, R.id.lv_hospital_affiliations_list);
        click(locations, 1, R.id.chk_box_ha_list);
        click(locations, 1, R.id.rbtn_pl);

        // First pass: service 0 ticked, then back from the job step and from the service lines.
        hospitals.findViewById(R.id.btn_next_ha_service_lines).performClick();
        MyFranciscanServiceLineActivity first = next(hospitals, MyFranciscanServiceLineActivity.class);
        click(loaded(first, R.id.lv_serviceline_list), 0, R.id.chk_box_sl_list);
        first.findViewById(R.id.btn_next_sl_job_functions).performClick();
        // The job step from the first pass is backed out of at once, then the service step too,
        // which returns to the hospital step.
        next(first, MyFranciscanJobFunctionActivity.class).onBackPressed();
        first.onBackPressed();

        // Second pass: service 1 ticked and made primary.
        hospitals.findViewById(R.id.btn_next_ha_service_lines).performClick();
        MyFranciscanServiceLineActivity second = next(hospitals, MyFranciscanServiceLineActivity.class);
        ListView lines = loaded(second, R.id.lv_serviceline_list);
        // The service id is turned into a string to build the expected list text.
        String service = String.valueOf(((ServiceLineModel) lines.getAdapter().getItem(1)).getId());
        click(lines, 1, R.id.chk_box_sl_list);
        click(lines, 1, R.id.rbtn_pl);
        second.findViewById(R.id.btn_next_sl_job_functions).performClick();

        MyFranciscanJobFunctionActivity jobs = next(second, MyFranciscanJobFunctionActivity.class);
        ListView jobList = loaded(jobs, R.id.lv_jobfunction_list);
        click(jobList, 1, R.id.chk_box_jb_list);
        jobs.findViewById(R.id.btn_jf_finish).performClick();
        next(jobs, MyFranciscanSignupCompleteActivity.class);
        String key = new UserSessionManager(app).getUserDetails().get("session_key");
        JSONObject services = post("get_user_detail", "{\"session_key\":\"" + key + "\"}").getJSONObject("user").getJSONObject("service_lines");
        // If the first pass's tick were kept, the list would hold two ids instead of only this
        // one.
        assertEquals("[" + service + "] primary " + service, services.get("list") + " primary " + services.get("primary"));
    }

    /**
     * Seeds the temporary session directly, so the job step can finish and register without the
     * earlier screens.
     */
    @Test
    public void theSignupPasswordIsDroppedOnceRegistered() throws Exception {
        // What the signup, hospital and service line steps store.
        UserSessionManager temp = new UserSessionManager(app);
        temp.createTempUserSignup("em");
        temp.createTempUserProfile("Cy", "Lane", "cy.lane@example.org", "", "secret3");
        // Each pair is a list and its primary, in the same shape the server returns.
        temp.createTempUserHospital("[12]", "12");
        temp.createTempUserService("[1]", "1");
        MyFranciscanJobFunctionActivity jobs = Robolectric.buildActivity(MyFranciscanJobFunctionActivity.class).setup().get();
        click(loaded(jobs, R.id.lv_jobfunction_list), 1, R.id.chk_box_jb_list);
        jobs.findViewById(R.id.btn_jf_finish).performClick();
        next(jobs, MyFranciscanSignupCompleteActivity.class);
        // Once registration succeeds, the stored temporary profile must no longer hold the
        // password.
        assertNull(temp.getTempUserDetails().get("password"));
    }

    /** Positions of the freshly bound rows whose primary radio is checked, e.g. "1;". */
    private static String primaries(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row without the radio view gives null and is skipped.
            RadioButton radio = (RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.rbtn_pl);
            if (radio != null && radio.isChecked()) {
                s.append(i).append(';');
            }
        }
        return s.toString();
    }

    /** Ticks rows a (the first, so primary) and b, unticks a and ticks it again, and gives the rows then shown
     * primary; then unticks both, and ticks and unticks a alone. */
    private static String retick(ListView list, int a, int b, int chk) {
        click(list, a, chk);
        click(list, b, chk);
        click(list, a, chk);
        click(list, a, chk);
        // With a=1 and b=2: tick 1, tick 2, untick 1, tick 1 again leaves both ticked, and the
        // caller expects "", so neither row shows as primary.
        String shown = primaries(list);
        // Untick a, untick b, tick a, untick a: every row ends unticked, so each list is left with
        // nothing selected.
        click(list, a, chk);
        click(list, b, chk);
        click(list, a, chk);
        click(list, a, chk);
        return shown;
    }

    @Test
    public void untickingThePrimaryLeavesNoRowPrimary() throws Exception {
        ListView list = loaded(Robolectric.buildActivity(MyFranciscanHospitalAffiliationsActivity.class).setup().get(), R.id.lv_hospital_affiliations_list);
        // The same untick sequence is run on each of the three steps.
        assertEquals("", retick(list, 1, 2, R.id.chk_box_ha_list));
        // Once cleared, the primary field holds the string "null", not a Java null.
        assertEquals("null", ((HospitalAffiliationsArrayAdapter) list.getAdapter()).primarylocation);
        list = loaded(Robolectric.buildActivity(MyFranciscanServiceLineActivity.class).setup().get(), R.id.lv_serviceline_list);
        assertEquals("", retick(list, 0, 1, R.id.chk_box_sl_list));
        assertEquals("null", ((ServiceLineArrayAdapter) list.getAdapter()).primaryservice);
        list = loaded(Robolectric.buildActivity(MyFranciscanJobFunctionActivity.class).setup().get(), R.id.lv_jobfunction_list);
        assertEquals("", retick(list, 0, 1, R.id.chk_box_jb_list));
        assertEquals("null", ((JobFunctionArrayAdapter) list.getAdapter()).primaryjob);
    }

    @Test
    public void stepsWhoseListFailedToLoadGoNoFurther() throws Exception {
        // An earlier visit ticked a service; then the service is out of reach.
        click(loaded(Robolectric.buildActivity(MyFranciscanServiceLineActivity.class).setup().get(), R.id.lv_serviceline_list), 0, R.id.chk_box_sl_list);
        // From here on the server no longer answers, so the list loads below fail.
        stopServer();
        MyFranciscanServiceLineActivity services = Robolectric.buildActivity(MyFranciscanServiceLineActivity.class).setup().get();
        // Waits until the loading dialog is closed after the failed load.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A service ticked on an earlier visit must not let the step go on when its list didn't
        // load.
        services.findViewById(R.id.btn_next_sl_job_functions).performClick();
        assertEquals("Please select a Service", ShadowToast.getTextOfLatestToast());

        MyFranciscanJobFunctionActivity jobs = Robolectric.buildActivity(MyFranciscanJobFunctionActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        jobs.findViewById(R.id.btn_jf_finish).performClick();
        assertEquals("Please select a Job", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerAnsweredWithNoBodyStaysOnTheJobStep() throws Exception {
        signIn();
        MyFranciscanJobFunctionActivity jobs = Robolectric.buildActivity(MyFranciscanJobFunctionActivity.class).setup().get();
        click(loaded(jobs, R.id.lv_jobfunction_list), 0, R.id.chk_box_jb_list);
        // Sets the reply this test's name describes, a 500 with no body, for the register request
        // the finish button sends.
        answerAll(500, null);
        jobs.findViewById(R.id.btn_jf_finish).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The job step stays open instead of finishing toward the complete screen.
        assertFalse(jobs.isFinishing());
    }

    @Test
    public void aStepClosedWhileItsListLoadsKeepsNoDialogAndGetsNoList() throws Exception {
        // The latch holds each server reply until every step is destroyed, so each list load is
        // still pending when its step closes.
        CountDownLatch answer = new CountDownLatch(1);
        answerWith(ex -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = "{\"list\":[{\"id\":1,\"name\":\"Cardiology\"}]}".getBytes();
            // The declared length equals the bytes written, so the client gets a complete body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        try {
            Activity services = null;
            for (Class<? extends Activity> step : Arrays.asList(MyFranciscanHospitalAffiliationsActivity.class,
                    MyFranciscanJobFunctionActivity.class, MyFranciscanServiceLineActivity.class)) {
                // Each step is created, resumed and destroyed at once while its fetch waits on the
                // latch; services keeps the last one built.
                services = Robolectric.buildActivity(step).setup().pause().stop().destroy().get();
                // The step's simple name becomes the failure message, showing which step left a
                // dialog open.
                assertFalse(step.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
            }
            answer.countDown();
            // A task run after the fetches ends after theirs.
            AtomicBoolean after = new AtomicBoolean();
            // execute() uses AsyncTask's default serial executor, so this empty task queues behind
            // earlier tasks.
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... v) {
                    return null;
                }

                protected void onPostExecute(Void v) {
                    after.set(true);
                }
            }.execute();
            waitFor(after::get);
            // The service line screen, the last one built, must still have no adapter after its
            // late reply arrives.
            assertNull(((ListView) services.findViewById(R.id.lv_serviceline_list)).getAdapter());
        } finally {
            // Releases the server thread if an assert failed before the earlier countDown;
            // counting down at zero does nothing.
            answer.countDown();
        }
    }
}
