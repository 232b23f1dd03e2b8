/*
 * Receives notification launches: it turns the intent extras into a JSON string, saves it under
 * click_action and, if the user is logged in, forwards it to MyFranciscanHomeActivity as the
 * firebase_push extra and finishes. Each intent goes through two steps in turn: raw notification
 * keys are filtered into a JSON object, then an already-built firebase_push string is handled.
 * onCreate and onNewIntent run the same steps, so a new intent to a running instance is treated
 * like a fresh launch. When the user is not logged in, the payload is still saved and the activity
 * stays open on activity_home.
 */
package org.pririnex.myfranciscanapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any extras are read. onNewIntent also relies on it, which works
     * because onNewIntent is only called on an existing instance.
     */
    UserSessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = new UserSessionManager(getApplicationContext());
        // Masks FLAG_FULLSCREEN out of the window flags, so the status bar is shown.
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params1);

        Bundle extras;

        //push start
        try{
            if (this.getIntent().getExtras() != null) {
                JSONObject jsn_notify = new JSONObject();
                for (String key : this.getIntent().getExtras().keySet()) {
                    // Every extra key is printed, including keys that the filter below drops.
                    System.out.println(key +"-------"+getIntent().getExtras().getString(key));
                    //cleaning up notification obj
                    if(key.equals("target_type") || key.equals("target_section") || key.equals("target_id") || key.equals("content_id") || key.equals("content_type") || key.equals("target_image") || key.equals("target_link") || key.equals("target_image_type") || key.equals("notify_type") || key.equals("message") || key.equals("message_description")) {
                        // Bundle.getString returns null for a value that is not a String, and
                        // JSONObject.put with a null value removes the key. As a result, such keys
                        // never reach the JSON object.
                        String value = getIntent().getExtras().getString(key);
                        jsn_notify.put(key,value);
                    }
                }
                // Example: extras {content_type "challenge", message "Hi", other "x"} give
                // {"content_type":"challenge","message":"Hi"}, which is saved and forwarded. If
                // content_type is missing or is not a String, nothing is saved and nothing is
                // forwarded.
                if(!jsn_notify.isNull("content_type")) {
                    SharedPreferences sp = getSharedPreferences("click_action", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("click_action",jsn_notify.toString());
                    editor.apply();

                    if(session.isUserLoggedIn()) {
                        Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                        int_homeactivity.putExtra("firebase_push", jsn_notify.toString());
                        // NEW_TASK is required because the home activity is started from the
                        // application context rather than an activity. CLEAR_TOP removes any
                        // activities above an existing home instance.
                        int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(int_homeactivity);
                        // The activity finishes only after forwarding, so a logged-out user stays
                        // on this screen.
                        this.finish();
                    }
                     }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //END push

        extras = getIntent().getExtras();
        if (extras != null)
        {
            // This second path handles extras that already carry a firebase_push JSON string; it
            // is saved and forwarded unchanged.
            if(extras.containsKey("firebase_push")){
                SharedPreferences sp = getSharedPreferences("click_action", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                editor.putString("click_action",extras.getString("firebase_push"));
                editor.apply();

                if(session.isUserLoggedIn()) {
                    Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                    int_homeactivity.putExtra("firebase_push", extras.getString("firebase_push"));
                    int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(int_homeactivity);
                    this.finish();
                }
            }
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come first: the filtering block reads getIntent(), which would otherwise
        // still return the original launch intent.
        setIntent(intent);
        //push start
        try{
            if (this.getIntent().getExtras() != null) {
                JSONObject jsn_notify = new JSONObject();
                for (String key : this.getIntent().getExtras().keySet()) {
                    System.out.println(key +"-------"+getIntent().getExtras().getString(key));
                    //cleaning up notification obj

                    if(key.equals("target_type") || key.equals("target_section") || key.equals("target_id") || key.equals("content_id") || key.equals("content_type") || key.equals("target_image") || key.equals("target_link") || key.equals("target_image_type") || key.equals("notify_type") || key.equals("message") || key.equals("message_description")) {
                        String value = getIntent().getExtras().getString(key);
                        jsn_notify.put(key,value);
                    }
                }
                if(!jsn_notify.isNull("content_type")) {
                    SharedPreferences sp = getSharedPreferences("click_action", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putString("click_action",jsn_notify.toString());
                    editor.apply();

                    if(session.isUserLoggedIn()) {
                        Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                        int_homeactivity.putExtra("firebase_push", jsn_notify.toString());
                        int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(int_homeactivity);
                        this.finish();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //END push

        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            if(extras.containsKey("firebase_push")){
                getIntent().getStringExtra("firebase_push");

                SharedPreferences sp = getSharedPreferences("click_action", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                editor.putString("click_action",extras.getString("firebase_push"));
                editor.apply();

                if(session.isUserLoggedIn()) {
                    Intent int_homeactivity = new Intent(getApplicationContext(), MyFranciscanHomeActivity.class);
                    int_homeactivity.putExtra("firebase_push", extras.getString("firebase_push"));
                    int_homeactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(int_homeactivity);
                    this.finish();
                }
            }
        }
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
    protected void onStart() {
        super.onStart();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
