/*
 * Saves the basic-info form with an email the service reports as taken. It checks that the error
 * shows as a toast and that the stored name is unchanged. The profile screen loads user 1 again,
 * so its name shows whether the save wrote anything.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserEditBasicInfoActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditTest extends AppTest {

    @Test
    public void takenEmailChangesNothing() throws Exception {
        signIn();
        MyFranciscanUserEditBasicInfoActivity editor = Robolectric.buildActivity(MyFranciscanUserEditBasicInfoActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.edt_profile_first_name)).setText("Mary");
        ((EditText) editor.findViewById(R.id.edt_profile_email)).setText("james.carter@example.com");
        editor.findViewById(R.id.textview_save_basicinfo).performClick();
        // The toast comes only after the save's answer arrives, so the test polls for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The service's error code "email_taken" appears in the toast text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("email_taken"));

        // The profile still shows the old name.
        Intent intent = new Intent(app, MyFranciscanUserActivity.class).putExtra("franciscan_user_id", "1");
        MyFranciscanUserActivity profile = Robolectric.buildActivity(MyFranciscanUserActivity.class, intent).setup().get();
        TextView name = (TextView) profile.findViewById(R.id.txt_profile_user_name);
        waitFor(() -> name.length() > 0);
        // Not "Mary": the first-name change was dropped along with the email.
        assertEquals("Maria Lopez", name.getText().toString());
    }
}
