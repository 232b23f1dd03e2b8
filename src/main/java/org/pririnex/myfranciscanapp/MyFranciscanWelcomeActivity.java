package org.pririnex.myfranciscanapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Welcome page of the first launch. Its button opens signup; on later launches (PrefManager's flag
 * is false) it opens signup at once. Signup starts on a cleared task, so HomeActivity, which
 * started this page, does not stay underneath.
 */
public class MyFranciscanWelcomeActivity extends AppCompatActivity {

    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        if (!prefManager.isFirstTimeLaunch()) {
            openSignup();
            return;
        }
        setContentView(R.layout.activity_welcome);

        Bundle params = new Bundle();
        params.putString("screenName", "signup-welcome");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_welcome = (Toolbar) findViewById(R.id.toolbar_welcome);
        setSupportActionBar(toolbar_welcome);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Button btn_get_started = (Button) findViewById(R.id.btn_welcome_get_started);
        btn_get_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.setFirstTimeLaunch(false);
                openSignup();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // HomeActivity below would start this page again from its onResume.
        finishAffinity();
    }

    private void openSignup() {
        Intent int_signup = new Intent(getApplicationContext(), MyFranciscanSignupActivity.class);
        int_signup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(int_signup);
        finish();
    }
}
