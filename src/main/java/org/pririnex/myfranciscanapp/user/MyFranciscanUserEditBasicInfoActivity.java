/*
 * Lets the signed-in user edit their first name, last name and email. onCreate fills three fields
 * from the session and wires the toolbar's save label. Save trims and checks the values, then a
 * background task shows a progress dialog and posts them with the session key to the update-user
 * endpoint. On code "ok" the task writes the values into the session's temp profile and leaves the
 * screen. postUpdateUser is package-visible, so other screens can send their own update bodies the
 * same way.
 */
package org.pririnex.myfranciscanapp.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's first name, last name and email. Save posts them to update_user and, on "ok",
 * stores them in the session and goes back.
 */
public class MyFranciscanUserEditBasicInfoActivity extends AppCompatActivity {

    private EditText edt_first_name;
    private EditText edt_last_name;
    private EditText edt_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_basicinfo);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears any fullscreen flag on this window so the status bar shows.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Bundle params = new Bundle();
        params.putString("screenName", "profile-edit-basic-info");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_basicinfo = (Toolbar) findViewById(R.id.toolbar_profile_edit_basicinfo);
        setSupportActionBar(toolbar_basicinfo);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        HashMap<String, String> user = new UserSessionManager(getApplicationContext()).getUserDetails();
        edt_first_name = (EditText) findViewById(R.id.edt_profile_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_profile_last_name);
        edt_email = (EditText) findViewById(R.id.edt_profile_email);
        // Fields start from the session's stored values; a null value shows as empty text.
        edt_first_name.setText(user.get("first_name"));
        edt_last_name.setText(user.get("last_name"));
        edt_email.setText(user.get("email"));

        TextView txt_save = (TextView) toolbar_basicinfo.findViewById(R.id.textview_save_basicinfo);
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first_name = edt_first_name.getText().toString().trim();
                String last_name = edt_last_name.getText().toString().trim();
                String email = edt_email.getText().toString().trim();
                // All three trimmed values must be non-empty, so input made only of spaces counts
                // as empty.
                if (first_name.isEmpty() || last_name.isEmpty() || email.isEmpty()) {
                    Toast.makeText(v.getContext(), "Please enter your first name, last name and email", Toast.LENGTH_LONG).show();
                } else {
                    // Values are passed in the order first name, last name, email, and
                    // doInBackground reads them by that index.
                    new AsyncUpdate().execute(first_name, last_name, email);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to the previous screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Posts body plus the session key to update_user and returns the answer, read from the error
     * stream for a status of 400 or more. Also used by the corporate affiliations screen.
     */
    static String postUpdateUser(Context context, JSONObject body) throws IOException, JSONException {
        // The session key is put into the caller's own body object, which is changed in place, so
        // callers pass only the fields they update.
        body.put("session_key", new UserSessionManager(context).getUserDetails().get("session_key"));
        return MyFranciscanUtil.postJson(context.getResources().getString(R.string.update_user), body.toString());
    }

    private class AsyncUpdate extends AsyncTask<String, Void, String> {
        /**
         * Created with the activity as its context, which a dialog window needs; it is shown in
         * onPreExecute and dismissed at the start of onPostExecute on every path.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanUserEditBasicInfoActivity.this);
        /**
         * Kept on the task so that onPostExecute stores exactly the values that were sent.
         */
        String first_name, last_name, email;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Set on the background thread; AsyncTask makes these fields visible to onPostExecute
            // on the main thread.
            first_name = params[0];
            last_name = params[1];
            email = params[2];
            try {
                JSONObject body = new JSONObject();
                body.put("first_name", first_name);
                body.put("last_name", last_name);
                body.put("email", email);
                return postUpdateUser(getApplicationContext(), body);
            } catch (IOException | JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            // Null here is reported in onPostExecute as a server that could not be reached.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Could not reach the server.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                // Only code "ok" counts as success; any other code, including an absent one shown
                // as empty, is displayed with the server's message and the screen stays open.
                if (response.optString("code").equals("ok")) {
                    UserSessionManager session = new UserSessionManager(getApplicationContext());
                    // The temp keys are the live ones; this keeps the stored facebookid as it is.
                    session.createTempUserFBProfile(email, session.getTempUserFBProfile().get("facebookid"), first_name, last_name);
                    Toast.makeText(getApplicationContext(), "Basic info updated successfully.", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(getApplicationContext(), "Error:" + response.optString("code") + "---" + response.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // An answer that is not a JSON object is only reported; the dialog is already
                // dismissed and the screen stays open with no message.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
