/*
 * Shows a static FAQ page under a toolbar with a back arrow and logs a "faq" screenView each time
 * it is created.
 */
package org.pririnex.myfranciscanapp.detailpages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.pririnex.myfranciscanapp.R;

/**
 * Frequently asked questions; the questions and answers are string resources in the layout.
 */
public class MyFranciscanFaqsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_faqs);

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the full-screen bit, so the status bar shows while the other window flags
        // stay set.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        Bundle params = new Bundle();
        // Logged every time onCreate runs, including when the activity is recreated.
        params.putString("screenName", "faq");
        FirebaseAnalytics.getInstance(this).logEvent("screenView", params);

        Toolbar toolbar_faqs = (Toolbar) findViewById(R.id.toolbar_profile_faqs);
        setSupportActionBar(toolbar_faqs);
        // ic_back replaces the default up arrow; home-as-up then shows it and reports taps as
        // android.R.id.home.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Handled as a back press, so the user returns to the screen that started this one
            // instead of a declared parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
