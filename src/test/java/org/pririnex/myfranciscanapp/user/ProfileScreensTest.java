package org.pririnex.myfranciscanapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.pririnex.myfranciscanapp.AppTest;
import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileScreensTest extends AppTest {

    private static String firstName() throws Exception {
        return post("get_user_detail", "{\"session_key\":\"testsession1\"}").getJSONObject("user").getString("first_name");
    }

    @Test
    public void ownProfileShowsNameAndStream() throws Exception {
        signIn();
        Intent intent = new Intent(app, MyFranciscanUserActivity.class).putExtra("franciscan_user_id", "1");
        MyFranciscanUserActivity a = Robolectric.buildActivity(MyFranciscanUserActivity.class, intent).setup().get();
        ListView stream = (ListView) a.findViewById(R.id.lv_profile_user_stream);
        waitFor(() -> stream.getAdapter() != null);

        assertEquals("Maria Lopez", ((TextView) a.findViewById(R.id.txt_profile_user_name)).getText().toString());
        assertEquals(1, stream.getAdapter().getCount());
        assertEquals("liked", ((ActivityStreamModel) stream.getAdapter().getItem(0)).getAction());
    }

    @Test
    public void basicInfoSavesFirstNameAndRefusesEmpty() throws Exception {
        UserSessionManager session = signIn();
        MyFranciscanUserEditBasicInfoActivity a = Robolectric.buildActivity(MyFranciscanUserEditBasicInfoActivity.class).setup().get();
        EditText first = (EditText) a.findViewById(R.id.edt_profile_first_name);

        first.setText("");
        a.findViewById(R.id.textview_save_basicinfo).performClick();
        assertEquals("Please enter your first name, last name and email", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("Maria", firstName());

        first.setText("Marie");
        a.findViewById(R.id.textview_save_basicinfo).performClick();
        waitFor(a::isFinishing);
        assertEquals("Marie", firstName());
        assertEquals("Marie", session.getUserDetails().get("first_name"));
    }

    @Test
    public void messagesListStoredTriggersNewestFirst() throws Exception {
        MyFranciscanDataHelper db = new MyFranciscanDataHelper(app).open();
        db.insert_trigger("1001", "12", "1", "2026-11-01 09:00:00", "Older", "home", "", "", "", "2031-12-31 23:59:59", "daily", "", "internal", "Old news", "");
        db.insert_trigger("1002", "12", "null", "2026-12-01 09:00:00", "Newer", "", "", "", "http://127.0.0.1:8089/img/x.html", "2031-12-31 23:59:59", "daily", "", "external", "New news", "");
        db.close();

        MyFranciscanMsgAlertActivity a = Robolectric.buildActivity(MyFranciscanMsgAlertActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_msgalert);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_search_msg_name)).getText()).append(';');
        }
        assertEquals("Newer;Older;", shown.toString());
    }
}
