/*
 * Checks the settings screen: a signed-in user turns on two switches and taps the Facebook button.
 * The session then holds the Facebook signup data and still has the user's name and email. A newly
 * built copy of the screen shows the same switch states and a disabled button.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;

import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so each call gives a new
     * instance that can only show what was stored, not what an earlier instance held in memory.
     */
    private MyFranciscanSettingsActivity open() {
        return Robolectric.buildActivity(MyFranciscanSettingsActivity.class).setup().get();
    }

    @Test
    public void switchesAreKeptAndFacebookConnectKeepsTheUser() throws Exception {
        UserSessionManager session = signIn();
        MyFranciscanSettingsActivity settings = open();
        settings.findViewById(R.id.switch_settings_messages).performClick();
        settings.findViewById(R.id.switch_settings_health_challenges).performClick();
        settings.findViewById(R.id.btn_settings_facebook).performClick();
        // The button turning disabled marks the end of the connect, so the session is read only
        // after it.
        waitFor(() -> !settings.findViewById(R.id.btn_settings_facebook).isEnabled());

        assertEquals("fb", session.getTempUserSignup().get("signup"));
        assertEquals(LoginManager.getAccount().getString("id"), session.getTempUserFBProfile().get("facebookid"));
        HashMap<String, String> user = session.getUserDetails();
        // Joining the three fields checks them in one assert: connecting must not replace the
        // signed-in user's details.
        assertEquals("Maria Lopez maria.lopez@example.org", user.get("first_name") + " " + user.get("last_name") + " " + user.get("email"));

        MyFranciscanSettingsActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_settings_messages)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_settings_health_challenges)).isChecked());
        // The third switch was never clicked, so it must stay off; this shows the first two are on
        // because of the clicks, not because every switch starts on.
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_settings_value_challenges)).isChecked());
        assertFalse(again.findViewById(R.id.btn_settings_facebook).isEnabled());
    }
}
