/*
 * Shows the settings screen: four notification switches are filled from the details
 * UserSessionManager returns, and each change is written back through the same session. A button
 * runs Facebook login in this order: click, callback registration, login request, then the result
 * arrives in onActivityResult and is passed to callbackManager. The callback then sends a Graph
 * "me" request. When that request completes, it stores the "fb" signup and a profile built from
 * the session's name and email plus the Facebook id.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.Arrays;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONObject;

/**
 * Notification switches, stored with createNotification as "1"/"0", and "Connect Facebook", which
 * makes the signup type "fb" so news and events can be shared.
 */
public class MyFranciscanSettingsActivity extends AppCompatActivity {

    /**
     * Kept as fields so the shared listener can read all four states at once, whichever switch
     * fired.
     */
    private SwitchCompat switch_allow_notifications;
    private SwitchCompat switch_value_challenges;
    private SwitchCompat switch_health_challenges;
    private SwitchCompat switch_messages;
    private Button btn_facebook;
    /**
     * Created in onCreate; onActivityResult forwards every result to it, so it has to exist before
     * a login starts.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_settings);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps every other window flag, so the status bar
        // shows on this screen.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Bundle params = new Bundle();
        params.putString("screenName", "settings");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_settings = (Toolbar) findViewById(R.id.toolbar_profile_settings);
        setSupportActionBar(toolbar_settings);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final UserSessionManager session = new UserSessionManager(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();

        switch_allow_notifications = (SwitchCompat) findViewById(R.id.switch_settings_allow_notifications);
        switch_value_challenges = (SwitchCompat) findViewById(R.id.switch_settings_value_challenges);
        switch_health_challenges = (SwitchCompat) findViewById(R.id.switch_settings_health_challenges);
        switch_messages = (SwitchCompat) findViewById(R.id.switch_settings_messages);
        // A key that is missing or holds anything other than "1" leaves its switch off, since
        // "1".equals(null) is false.
        switch_allow_notifications.setChecked("1".equals(user.get("allow_notifications")));
        switch_value_challenges.setChecked("1".equals(user.get("franciscan_value_challenges")));
        switch_health_challenges.setChecked("1".equals(user.get("health_wellness_challenges")));
        switch_messages.setChecked("1".equals(user.get("messages")));

        // Each change stores all four values, so the keys are never left half written.
        CompoundButton.OnCheckedChangeListener store_notifications = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                session.createNotification(
                        switch_allow_notifications.isChecked() ? "1" : "0",
                        switch_value_challenges.isChecked() ? "1" : "0",
                        switch_health_challenges.isChecked() ? "1" : "0",
                        switch_messages.isChecked() ? "1" : "0");
            }
        };
        // The listeners are attached only after the initial setChecked calls, so loading the
        // stored values does not write them straight back; attaching them first would store all
        // four on each of those calls.
        switch_allow_notifications.setOnCheckedChangeListener(store_notifications);
        switch_value_challenges.setOnCheckedChangeListener(store_notifications);
        switch_health_challenges.setOnCheckedChangeListener(store_notifications);
        switch_messages.setOnCheckedChangeListener(store_notifications);

        btn_facebook = (Button) findViewById(R.id.btn_settings_facebook);
        // Reads the signup kind stored by an earlier connect; any value other than "fb", including
        // none, leaves the button enabled.
        if ("fb".equals(session.getTempUserSignup().get("signup"))) {
            showFacebookConnected();
        }

        callbackManager = CallbackManager.Factory.create();
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered on each click; the login result reaches this callback through
                // onActivityResult and callbackManager, not straight from the login call.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // Stores the same signup kind that onCreate checks, so the button
                                // starts disabled the next time the screen opens.
                                session.createTempUserSignup("fb");
                                // The temp Facebook profile shares its keys with the session: keep the user's own name and email.
                                session.createTempUserFBProfile(user.get("email"), object.optString("id"), user.get("first_name"), user.get("last_name"));
                                showFacebookConnected();
                                Toast.makeText(getApplicationContext(), "Facebook connected.", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Asks for four fields, though only id is read from the response above.
                        parameters.putString("fields", "id,email,first_name,last_name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // A cancelled login does nothing: the button, the stored signup and the screen
                    // stay as they were.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // The error goes to crash reporting as well as a toast, and the button
                        // stays enabled so the user can try again.
                        FirebaseCrash.report(error);
                        Toast.makeText(getApplicationContext(), "Facebook login failed.", Toast.LENGTH_LONG).show();
                    }
                });
                // The callback above has to be registered before this call so the result has
                // somewhere to go.
                LoginManager.getInstance().logInWithReadPermissions(MyFranciscanSettingsActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    /**
     * Disabling the button keeps a second connect from starting once one is known.
     */
    private void showFacebookConnected() {
        btn_facebook.setText(R.string.settings_facebook_connected);
        btn_facebook.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the FacebookCallback never runs, since the login screen reports
        // back only through the activity result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back key; any
        // other item goes to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
