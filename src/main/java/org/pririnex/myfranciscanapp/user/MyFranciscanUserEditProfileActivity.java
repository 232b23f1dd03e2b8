/*
 * Acts as a menu for editing the signed-in user's profile. On creation it logs a "screenView"
 * analytics event with screenName "profile-edit", then wires four rows, each of which starts its
 * own edit screen: basic info, hospital, jobs or corporate affiliations. Leaving through the
 * toolbar's up arrow finishes this screen with RESULT_OK and hands the caller the session's user
 * id.
 */
package org.pririnex.myfranciscanapp.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;

public class MyFranciscanUserEditProfileActivity extends AppCompatActivity {

    private Toolbar toolbar_user;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        System.gc();

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit and writes the attributes back, so the status bar shows
        // while the other window flags stay as they were.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The event carries a single parameter, screenName, set to "profile-edit".
        Bundle params = new Bundle();
        params.putString("screenName", "profile-edit");

        mFirebaseAnalytics.logEvent("screenView", params);

        toolbar_user = (Toolbar) findViewById(R.id.toolbar_user_edit_act);
        setSupportActionBar(toolbar_user);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LinearLayout ll_profile_edit_basicinfo = (LinearLayout) findViewById(R.id.ll_edit_basicinfo);
        LinearLayout ll_profile_edit_hospital = (LinearLayout) findViewById(R.id.ll_edit_hospital);
        LinearLayout ll_profile_edit_jobs = (LinearLayout) findViewById(R.id.ll_edit_jobs);
        LinearLayout ll_profile_edit_corporate = (LinearLayout) findViewById(R.id.ll_edit_corporate);

        // Each row starts its edit screen without finishing this one, so returning from that
        // screen lands back here.
        ll_profile_edit_basicinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_profile_edit = new Intent(getApplicationContext(), MyFranciscanUserEditBasicInfoActivity.class);
                startActivity(int_profile_edit);
            }
        });

        ll_profile_edit_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_profile_edit = new Intent(getApplicationContext(), MyFranciscanUserEditHospitalActivity.class);
                startActivity(int_profile_edit);
            }
        });

        ll_profile_edit_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_profile_edit = new Intent(getApplicationContext(), MyFranciscanUserEditJobsActivity.class);
                startActivity(int_profile_edit);
            }
        });

        ll_profile_edit_corporate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_profile_edit = new Intent(getApplicationContext(), MyFranciscanUserEditCorporateAffiliationsActivity.class);
                startActivity(int_profile_edit);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar gets no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The user id is read fresh from the session store and put under
                // "franciscan_user_id" in the result intent returned with RESULT_OK.
                UserSessionManager usersessionuuidptoken = new UserSessionManager(getApplicationContext());
                HashMap<String, String> user_register = usersessionuuidptoken.getUserDetails();
                Intent i = new Intent();
                i.putExtra("franciscan_user_id", user_register.get("id"));
                setResult(RESULT_OK,i);
                finish();
                break;
            default:
                break;
        }

        // Even after the home case has finished the screen, the item still goes to the superclass
        // and its answer is returned; every other item reaches only this call.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onStart() {
        // This and the following lifecycle overrides only call the superclass and add no behaviour
        // of their own.
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
