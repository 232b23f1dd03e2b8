package org.pririnex.myfranciscanapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;

/**
 * Last signup page, shown after register succeeded. It seeds the values the home screens read
 * and nothing else writes (levels, notification settings, both location spinners, set to the new
 * user's primary location), and opens the
 * home tabs on a cleared task so the signup screens below it are gone.
 */
public class MyFranciscanSignupCompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_complete);

        Bundle params = new Bundle();
        params.putString("screenName", "signup-complete");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_signup_complete = (Toolbar) findViewById(R.id.toolbar_signup_complete);
        setSupportActionBar(toolbar_signup_complete);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        UserSessionManager usersession = new UserSessionManager(getApplicationContext());
        usersession.createLevel("0", "0", "0");
        usersession.createNotification("1", "1", "1", "1");
        UserSpinnerManager spinner_session = new UserSpinnerManager(getApplicationContext());
        String location_primary = usersession.getUserDetails().get(UserSessionManager.KEY_USERLOCATIONPRIMARY);
        spinner_session.createUserSpinnerLocation(location_primary);
        spinner_session.createChalSpinnerLocation(location_primary);

        Button btn_start = (Button) findViewById(R.id.btn_signup_complete_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_home = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                int_home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(int_home);
                finish();
            }
        });
    }
}
