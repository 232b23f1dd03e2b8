/*
 * Lets a signed-in user change two yes/no affiliation flags and save them to the server. onCreate
 * ticks two checkboxes from the values stored in the session. The save text in the toolbar starts
 * an AsyncUpdate with each box turned into "1" or "0". The task posts both values through the
 * basic-info screen's postUpdateUser off the main thread. Back on the main thread, it writes the
 * same values into the session only if the reply's code is "ok", so the session changes only after
 * the server accepts them.
 */
package org.pririnex.myfranciscanapp.user;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.util.HashMap;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the two corporate flags, is_ce and is_fpn ("1"/"0"). Save posts them to update_user and,
 * on "ok", stores them in the session and goes back.
 */
public class MyFranciscanUserEditCorporateAffiliationsActivity extends AppCompatActivity {

    /**
     * These are fields because the save listener reads each box's state when the button is
     * clicked, not when the screen opens.
     */
    private CheckBox chk_is_ce;
    private CheckBox chk_is_fpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_corporate);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the fullscreen bit is masked out, so the window shows the status bar and every
        // other flag in attrs keeps its value.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Bundle params = new Bundle();
        params.putString("screenName", "profile-edit-corporate-affiliations");
        // A "screenView" event with this screen's name is logged each time the activity is
        // created, including re-creation after rotation.
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_corporate = (Toolbar) findViewById(R.id.toolbar_profile_edit_corporate);
        setSupportActionBar(toolbar_corporate);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before, so these calls must stay after it.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        HashMap<String, String> user = new UserSessionManager(getApplicationContext()).getUserDetails();
        chk_is_ce = (CheckBox) findViewById(R.id.chk_profile_is_ce);
        chk_is_fpn = (CheckBox) findViewById(R.id.chk_profile_is_fpn);
        // A box is ticked only if the stored value is exactly "1", and a missing key (null) leaves
        // it unticked; calling equals on the literal means a null value cannot throw.
        chk_is_ce.setChecked("1".equals(user.get("is_ce")));
        chk_is_fpn.setChecked("1".equals(user.get("is_fpn")));

        TextView txt_save = (TextView) toolbar_corporate.findViewById(R.id.textview_save_corporate);
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are positional: is_ce comes first and is_fpn second, and
                // doInBackground reads them by index. For example, with only the first box ticked
                // the task gets ("1", "0"). Each click starts a new task.
                new AsyncUpdate().execute(chk_is_ce.isChecked() ? "1" : "0", chk_is_fpn.isChecked() ? "1" : "0");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the up arrow turned on in onCreate, so tapping it acts as the back
        // button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class AsyncUpdate extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built when the task is constructed on the main thread, bound to this
         * activity's window.
         */
        ProgressDialog pdLoading = new ProgressDialog(MyFranciscanUserEditCorporateAffiliationsActivity.this);
        /**
         * The sent values are kept here so that onPostExecute stores in the session exactly what
         * the server was given.
         */
        String is_ce, is_fpn;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            is_ce = params[0];
            is_fpn = params[1];
            try {
                JSONObject body = new JSONObject();
                body.put("is_ce", is_ce);
                body.put("is_fpn", is_fpn);
                // Returns the raw reply text; an IOException or JSONException goes to the catch,
                // and the task then returns null.
                return MyFranciscanUserEditBasicInfoActivity.postUpdateUser(getApplicationContext(), body);
            } catch (IOException | JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pdLoading.dismiss();
            // A null result means the request or the building of its body failed, so the session
            // is left untouched.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Could not reach the server.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject response = new JSONObject(result);
                // optString gives "" when code is missing, so a reply without a code shows the
                // error toast instead of throwing.
                if (response.optString("code").equals("ok")) {
                    new UserSessionManager(getApplicationContext()).createTempUserCORPFPN(is_ce, is_fpn);
                    Toast.makeText(getApplicationContext(), "Corporate affiliations updated successfully.", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    // For example, a reply of {"code":"fail","message":"x"} shows
                    // "Error:fail---x".
                    Toast.makeText(getApplicationContext(), "Error:" + response.optString("code") + "---" + response.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A reply that is not JSON is only reported; no toast appears and the screen stays
                // open.
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }
}
