package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanHospitalAffiliationsActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanJobFunctionActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanServiceLineActivity;
import org.pririnex.myfranciscanapp.model.HospitalAffiliationsModel;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.pririnex.myfranciscanapp.model.ServiceLineModel;
import org.robolectric.Robolectric;

public class SignupPathTest extends AppTest {

    /** The activity the given one started (screens start from the application context), opened in turn. */
    private <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).peekNextStartedActivity() != null ? shadowOf(from).getNextStartedActivity() : shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static ListView loaded(Activity a, int id) throws InterruptedException {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Clicks the CheckBox or RadioButton of a freshly bound row. */
    private static void click(ListView list, int pos, int id) {
        list.getAdapter().getView(pos, null, list).findViewById(id).performClick();
    }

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
        int row = 0;
        while (((HospitalAffiliationsModel) locations.getAdapter().getItem(row)).isSectionHeader()) {
            row++;
        }
        String location = ((HospitalAffiliationsModel) locations.getAdapter().getItem(row)).getId().toString();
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
        UserSessionManager session = new UserSessionManager(app);
        String key = session.getUserDetails().get("session_key");
        assertEquals("1", session.getUserDetails().get("activated"));
        JSONObject detail = post("get_user_detail", "{\"session_key\":\"" + key + "\"}");
        assertEquals("ok", detail.getString("code"));
        JSONObject user = detail.getJSONObject("user");
        assertEquals("ana.reyes@example.org", user.getString("email"));
        assertEquals("[" + location + "] primary " + location,
                user.getJSONObject("locations").get("list") + " primary " + user.getJSONObject("locations").get("primary"));
        assertEquals("[" + job + "] primary " + job,
                user.getJSONObject("jobs").get("list") + " primary " + user.getJSONObject("jobs").get("primary"));

        complete.findViewById(R.id.btn_signup_complete_start).performClick();
        assertEquals(MyFranciscanHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(complete.isFinishing());
    }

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
        next(first, MyFranciscanJobFunctionActivity.class).onBackPressed();
        first.onBackPressed();

        // Second pass: service 1 ticked and made primary.
        hospitals.findViewById(R.id.btn_next_ha_service_lines).performClick();
        MyFranciscanServiceLineActivity second = next(hospitals, MyFranciscanServiceLineActivity.class);
        ListView lines = loaded(second, R.id.lv_serviceline_list);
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
        assertEquals("[" + service + "] primary " + service, services.get("list") + " primary " + services.get("primary"));
    }

    @Test
    public void theSignupPasswordIsDroppedOnceRegistered() throws Exception {
        // What the signup, hospital and service line steps store.
        UserSessionManager temp = new UserSessionManager(app);
        temp.createTempUserSignup("em");
        temp.createTempUserProfile("Cy", "Lane", "cy.lane@example.org", "", "secret3");
        temp.createTempUserHospital("[12]", "12");
        temp.createTempUserService("[1]", "1");
        MyFranciscanJobFunctionActivity jobs = Robolectric.buildActivity(MyFranciscanJobFunctionActivity.class).setup().get();
        click(loaded(jobs, R.id.lv_jobfunction_list), 1, R.id.chk_box_jb_list);
        jobs.findViewById(R.id.btn_jf_finish).performClick();
        next(jobs, MyFranciscanSignupCompleteActivity.class);
        assertNull(temp.getTempUserDetails().get("password"));
    }
}
