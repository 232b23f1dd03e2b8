package org.pririnex.myfranciscanapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

import org.json.JSONObject;
import org.pririnex.myfranciscanapp.application.UserFbData;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanHospitalAffiliationsActivity;

/**
 * Signup form: name, email and password, or a Facebook login, plus the corporate (is_ce) and
 * physician network (is_fpn) boxes. Both ways store the temp values the register request reads
 * and go on to the hospital step.
 */
public class MyFranciscanSignupActivity extends AppCompatActivity {

    private EditText edt_first_name;
    private EditText edt_last_name;
    private EditText edt_email;
    private EditText edt_password;
    private CheckBox chk_is_ce;
    private CheckBox chk_is_fpn;
    private UserSessionManager usersessionuuidptoken;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        Bundle params = new Bundle();
        params.putString("screenName", "signup");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_signup = (Toolbar) findViewById(R.id.toolbar_signup);
        setSupportActionBar(toolbar_signup);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        usersessionuuidptoken = new UserSessionManager(getApplicationContext());
        edt_first_name = (EditText) findViewById(R.id.edt_signup_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_signup_last_name);
        edt_email = (EditText) findViewById(R.id.edt_signup_email);
        edt_password = (EditText) findViewById(R.id.edt_signup_password);
        chk_is_ce = (CheckBox) findViewById(R.id.chk_signup_is_ce);
        chk_is_fpn = (CheckBox) findViewById(R.id.chk_signup_is_fpn);

        Button btn_continue = (Button) findViewById(R.id.btn_signup_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first_name = edt_first_name.getText().toString().trim();
                String last_name = edt_last_name.getText().toString().trim();
                String email = edt_email.getText().toString().trim();
                String password = edt_password.getText().toString();
                if (first_name.isEmpty() || last_name.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(v.getContext(), "Please fill in all fields", Toast.LENGTH_LONG).show();
                    return;
                }
                usersessionuuidptoken.createTempUserSignup("em");
                usersessionuuidptoken.createTempUserProfile(first_name, last_name, email, "", password);
                openHospitalStep();
            }
        });

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                        UserFbData fb_data = new UserFbData();
                        fb_data.facebookID = me.optString("id");
                        fb_data.email = me.optString("email");
                        fb_data.first_name = me.optString("first_name");
                        fb_data.last_name = me.optString("last_name");
                        fb_data.name = me.optString("name");
                        usersessionuuidptoken.createTempUserSignup("fb");
                        usersessionuuidptoken.createTempUserFBProfile(fb_data.email, fb_data.facebookID, fb_data.first_name, fb_data.last_name);
                        openHospitalStep();
                    }
                });
                // The Graph API answers only the id unless the fields are named.
                Bundle fields = new Bundle();
                fields.putString("fields", "id,name,email,first_name,last_name");
                request.setParameters(fields);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                FirebaseCrash.report(error);
                Toast.makeText(getApplicationContext(), "Facebook login failed", Toast.LENGTH_LONG).show();
            }
        });

        Button btn_facebook = (Button) findViewById(R.id.btn_signup_facebook);
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(MyFranciscanSignupActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // The corporate and physician network answers are stored as "1"/"0" for either way of signing up.
    private void openHospitalStep() {
        usersessionuuidptoken.createTempUserCORPFPN(chk_is_ce.isChecked() ? "1" : "0", chk_is_fpn.isChecked() ? "1" : "0");
        startActivity(new Intent(getApplicationContext(), MyFranciscanHospitalAffiliationsActivity.class));
    }
}
