package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.model.JobFunctionModel;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserEditBasicInfoActivity;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserEditJobsActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditTest extends AppTest {

    @Test
    public void jobsEditorMarksTheSavedPrimary() throws Exception {
        signIn();
        MyFranciscanUserEditJobsActivity editor = Robolectric.buildActivity(MyFranciscanUserEditJobsActivity.class).setup().get();
        ListView list = (ListView) editor.findViewById(R.id.lv_jobfunction_list);
        waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getCount(); i++) {
            String id = ((JobFunctionModel) list.getAdapter().getItem(i)).getId();
            RadioButton primary = (RadioButton) list.getAdapter().getView(i, null, list).findViewById(R.id.rbtn_pl);
            assertEquals(id, id.equals("1"), primary.isChecked());
        }
    }

    @Test
    public void takenEmailChangesNothing() throws Exception {
        signIn();
        MyFranciscanUserEditBasicInfoActivity editor = Robolectric.buildActivity(MyFranciscanUserEditBasicInfoActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edt_profile_first_name)).setText("Mary");
        ((EditText) editor.findViewById(R.id.edt_profile_email)).setText("james.carter@example.com");
        editor.findViewById(R.id.textview_save_basicinfo).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("email_taken"));

        JSONObject user = post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user");
        assertEquals("Maria maria.lopez@example.com", user.getString("first_name") + " " + user.getString("email"));
    }
}
