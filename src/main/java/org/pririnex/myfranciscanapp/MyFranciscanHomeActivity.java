/*
 * Hosts the main screen: a four-tab FragmentTabHost whose tab index (Home 0, Challenges 1,
 * MyFranciscan 2, More 3) is the routing key used everywhere in the class. InitView builds the
 * tabs and starts a history of tab tags, and onBackPressed walks back through it. onActivityResult
 * turns results from child screens into tab switches, first leaving hints in SharedPreferences
 * files (notification_target_challenge, TEMP_MYVIDEO). The temp_learn_more and on_back_challenge
 * preferences are shared state: while temp_learn_more is set, a result with an unmatched request
 * code reads it to pick a tab, and the next back press reopens a challenge detail and clears both.
 */
package org.pririnex.myfranciscanapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.challenges.ChallengesFragment;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsFragment;
import org.pririnex.myfranciscanapp.tabs.MoreFragment;
import org.pririnex.myfranciscanapp.tabs.MyFranciscanFragment;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;

public class MyFranciscanHomeActivity extends AppCompatActivity {
    private Toolbar toolbar_myfranciscanhome;

    //History of visited tab tags
    ArrayList<String> list;



    public FragmentTabHost myfranciscan_tabhost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_tab);
        System.gc();

        //toolbar_myfranciscanhome
        toolbar_myfranciscanhome=(Toolbar)findViewById(R.id.toolbar_myfranciscanhome);
        setSupportActionBar(toolbar_myfranciscanhome);


        // Masks FLAG_FULLSCREEN out of the current window flags and writes them back, so the
        // status bar shows even if the theme turned fullscreen on; all other flags are kept as
        // they were.
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params1);

        // Must run after setContentView, because it looks up the tab host and the realtabcontent
        // container in the inflated layout.
        InitView();

    }

    @Override
    protected void onStart() {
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }




    /**
     * Starts EstimoteService, builds the tabs and wires the history listener. It is called once
     * from onCreate, so each new instance of the activity starts with a fresh history.
     */
    private void InitView() {
        startService(new Intent(this,EstimoteService.class));
        list = new ArrayList<String>();

        myfranciscan_tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab, since the host needs the fragment manager and the
        // realtabcontent container id to create each tab's fragment.
        myfranciscan_tabhost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);

        // The order of these addTab calls fixes the indexes that setCurrentTab uses elsewhere in
        // the class. The tags "Home", "Challenges", "MyFranciscan" and "More" are what the history
        // list stores and what setCurrentTabByTag receives.
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("Home").setIndicator(getTabIndicator(myfranciscan_tabhost.getContext(), R.string.home, R.drawable.icon_tab_home)), NewsEventsFragment.class, null);
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("Challenges").setIndicator(getTabIndicator(myfranciscan_tabhost.getContext(), R.string.challenges, R.drawable.icon_tab_challenge)), ChallengesFragment.class, null);
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("MyFranciscan").setIndicator(getTabIndicator(myfranciscan_tabhost.getContext(), R.string.my_franciscan, R.drawable.icon_tab_myfranciscan)), MyFranciscanFragment.class, null);
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("More").setIndicator(getTabIndicator(myfranciscan_tabhost.getContext(), R.string.more, R.drawable.icon_tab_more)), MoreFragment.class, null);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // SHOW_DIVIDER_MIDDLE puts separators only between tabs. Both branches do the same
            // thing.
            myfranciscan_tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            myfranciscan_tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_seperator);

        }else {
            myfranciscan_tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        myfranciscan_tabhost.getTabWidget().setDividerDrawable(R.drawable.tab_seperator);
        }
        // Seeds the history with the first tab, which is current without the listener firing. This
        // keeps the list non-empty, so list.get(list.size() - 1) in the listener always has an
        // element to read.
        list.add("Home");
        myfranciscan_tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabid) {
                // A tag is added only if it differs from the last entry. When onBackPressed
                // switches to the previous tag, the listener fires with that tag, finds it equal
                // to the last entry and adds nothing. Example: with [Home, Challenges, More], back
                // removes More and selects Challenges, and the list stays [Home, Challenges].
                // Repeats that are not next to each other are kept, as in [Home, Challenges,
                // Home].
                if (!list.get(list.size() - 1).equals(tabid)) {
                    list.add(tabid);
                }


            }
        });
    }

    /**
     * Every branch acts only on RESULT_OK, so a cancelled result leaves the current tab as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 comes from the messages screen, 2 carries a push-notification target in
        // the "notification_target" extra, 3 returns from challenge detail, and any other code
        // reads its target from preferences. Messages opened with 2 hands on a challenge detail's
        // "learn more" as it came, so that result is taken as one of 3.
        if (requestCode == 2 && data != null && data.getStringExtra("temp_learn_more") != null) {
            // Only the local copy changes, so the result goes down the code-3 branch below, which
            // reads temp_learn_more from the intent. Example: a code-2 result whose intent carries
            // temp_learn_more "more" selects tab 3 instead of being matched against
            // notification_target.
            requestCode = 3;
        }
        if(requestCode==1){
            if (resultCode == Activity.RESULT_OK) {
               //Challenge List
                SharedPreferences  shrd_pref = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shrd_pref.edit();
                // "0" names the challenge list section. It is written before the tab switch, and
                // apply() updates the in-memory preferences at once, so the value is already there
                // when tab 1 is shown.
                editor.putString("notification_target_tab", "0");
                editor.apply();
                myfranciscan_tabhost.setCurrentTab(1);
            }
        }else if(requestCode==2){
            if (resultCode == Activity.RESULT_OK) {
                //Detect Push Notification
                String activity_notify_target = data.getStringExtra("notification_target");
                // Strings that match no case fall through with no action.
                switch (activity_notify_target) {
                    case "notification_target_1_home":
                        //Home tab
                        myfranciscan_tabhost.setCurrentTab(0);
                        break;
                    case "notification_target_4_challenges":
                        //Challenge List
                        SharedPreferences shrd_pref = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shrd_pref.edit();
                        editor.putString("notification_target_tab", "0");
                        editor.apply();
                        myfranciscan_tabhost.setCurrentTab(1);
                        break;
                    // Same pattern as the challenge list case, but with "1" for the leaderboard;
                    // the rules case below writes "2". In each case the value is stored before
                    // switching to tab 1.
                    case "notification_target_14_challenges_leaderboard":
                        //Challenge Leaderboard
                        shrd_pref = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                        editor = shrd_pref.edit();
                        editor.putString("notification_target_tab", "1");
                        editor.apply();
                        myfranciscan_tabhost.setCurrentTab(1);
                        break;
                    case "notification_target_15_challenges_rules":
                        //Challenge Rules
                        shrd_pref = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                        editor = shrd_pref.edit();
                        editor.putString("notification_target_tab", "2");
                        editor.apply();
                        myfranciscan_tabhost.setCurrentTab(1);
                        break;
                    // All five MyFranciscan targets only switch to tab 2; none of them records
                    // which section was named.
                    case "notification_target_6_franciscan":
                        //MyFranciscan Page List
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_16_franciscan_about":
                        //MyFranciscan about
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_17_franciscan_videos":
                        //MyFranciscan videos
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_18_franciscan_rules":
                        //MyFranciscan rules
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_19_franciscan_upload":
                        //MyFranciscan upload
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_20_video_detail":
                        // The video id comes from an extra named the same as the target. It is
                        // stored in TEMP_MYVIDEO together with franciscan_tab "about", before tab
                        // 2 is selected.
                        String video_id = data.getStringExtra("notification_target_20_video_detail");
                        shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                        editor = shrd_pref.edit();
                        editor.putString("franciscan_video_id", video_id);
                        //About tab detail
                        editor.putString("franciscan_tab", "about");
                        editor.apply();
                        //MyFranciscan tab
                        myfranciscan_tabhost.setCurrentTab(2);
                        break;
                    case "notification_target_11_profile":
                        //Profile Page
                        String x_notification_target_11 = data.getStringExtra("notification_target_11_profile");
                        Intent int_user = new Intent(this, MyFranciscanUserActivity.class);
                        int_user.putExtra("franciscan_user_id", x_notification_target_11);
                        startActivity(int_user);
                        break;
                    case "notification_target_21_profile_detail":
                        //Profile Page
                        String x_notification_target_21 = data.getStringExtra("notification_target_21_profile_detail");
                        Intent int_user21 = new Intent(this, MyFranciscanUserActivity.class);
                        int_user21.putExtra("franciscan_user_id", x_notification_target_21);
                        startActivity(int_user21);
                        break;
                    case "notification_target_8_msg":
                        //Messages
                        Intent int_messages = new Intent(this, MyFranciscanMsgAlertActivity.class);
                        // Opened with request code 1, so an OK result returns through the first
                        // branch above and selects the challenge list on tab 1.
                        startActivityForResult(int_messages, 1);
                        break;
                    case "notification_target_10_settings":
                        //Settings
                        Intent int_settings = new Intent(this, MyFranciscanSettingsActivity.class);
                        startActivity(int_settings);
                        break;
                    // The More and FAQ targets are matched but do nothing, so the current tab
                    // stays selected.
                    case "notification_target_7_more":
                        //More tab
                        break;
                    case "notification_target_9_faq":
                        // More FAQ
                        break;
                }
            }
        }else if(requestCode==3){
            //For Challenge Detail Return
            if (resultCode == Activity.RESULT_OK) {
                    // get String data from Intent
                    String learnmore_target = data.getStringExtra("temp_learn_more");
                    // Only the exact strings "home", "more", "myfranciscan" and "challenges"
                    // change the tab; any other value is ignored.
                    if (learnmore_target != null) {
                        if (learnmore_target.equals("home")) {
                            myfranciscan_tabhost.setCurrentTab(0);
                        } else if (learnmore_target.equals("more")) {
                            myfranciscan_tabhost.setCurrentTab(3);
                        } else if (learnmore_target.equals("myfranciscan")) {
                            myfranciscan_tabhost.setCurrentTab(2);
                        } else if (learnmore_target.equals("challenges")) {
                            myfranciscan_tabhost.setCurrentTab(1);
                        }
                    }
                }
        }else {
            //Learn More Action tab
            if (resultCode == Activity.RESULT_OK) {
                // get String data from preferences

                SharedPreferences prefs = getSharedPreferences("temp_learn_more",Context.MODE_PRIVATE);
                // Here the target is read from preferences instead of the intent, and it is not
                // cleared. It stays set until onBackPressed clears it, so the next back press
                // reopens a challenge detail.
                String learnmore_target = prefs.getString("temp_learn_more",null);
                if(learnmore_target != null) {
                    if (learnmore_target.equals("home")) {
                        myfranciscan_tabhost.setCurrentTab(0);
                    } else if (learnmore_target.equals("more")) {
                        myfranciscan_tabhost.setCurrentTab(3);
                    } else if (learnmore_target.equals("myfranciscan")) {
                        myfranciscan_tabhost.setCurrentTab(2);
                    } else if (learnmore_target.equals("challenges")) {
                        myfranciscan_tabhost.setCurrentTab(1);
                    }
                }
            }
        }
    }


    /**
     * title and icon are resource ids. The tab_item view is inflated with no parent, its icon is
     * shown, and its label text is set but hidden with GONE, so each tab shows only its icon.
     */
    private View getTabIndicator(Context context, int title, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);

        //customize icon
        ImageView iv = (ImageView) view.findViewById(R.id.img_tab);
        iv.setImageResource(icon);
        iv.setVisibility(View.VISIBLE);

        //customize text
        TextView tv = (TextView) view.findViewById(R.id.txt_tab);
        tv.setText(title);
        tv.setVisibility(View.GONE);

        return view;
    }

    /**
     * A pending learn-more target takes priority over everything else: the back press reopens a
     * challenge detail. Otherwise the Home tab pops its fragment back stack first, and then the
     * history list steps back one tab.
     */
    @Override
    public void onBackPressed() {

        int index=myfranciscan_tabhost.getCurrentTab();
        try {
            SharedPreferences prefs = getSharedPreferences("temp_learn_more",Context.MODE_PRIVATE);
            String learnmore_target = prefs.getString("temp_learn_more",null);
            // A non-null temp_learn_more marks that the user arrived through a challenge's
            // learn-more action.
            if(learnmore_target != null) {
                SharedPreferences prefs_onback = getSharedPreferences("on_back_challenge",Context.MODE_PRIVATE);
                String learnmore_target_onback = prefs_onback.getString("on_back_challenge",null);
                Intent int_challengedetail = new Intent(this, ChallengeDetailActivity.class);
                int_challengedetail.putExtra("challenge_content",learnmore_target_onback);
                // the result comes back to onActivityResult() with request code 3
                SharedPreferences.Editor editor = prefs.edit();
                // Both values were read above before being cleared, which is the order that
                // matters here. Clearing them sends the next back press down the normal tab path
                // instead of reopening the detail again.
                editor.putString("temp_learn_more", null);
                editor.apply();
                SharedPreferences.Editor editor_back = prefs_onback.edit();
                editor_back.putString("on_back_challenge", null);
                editor_back.apply();

                // The result comes back with request code 3, and its temp_learn_more extra picks
                // the tab.
                startActivityForResult(int_challengedetail, 3);
            }else{
                if (index==0) {
                    // Only on the Home tab are fragments on the back stack popped before the
                    // history is used.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    } else {
                        //if list size is more than 1
                        if (list.size() > 1) {
                            // Example: with history [Home, Challenges, Home] on tab 0, back
                            // removes the last Home and selects Challenges.
                            list.remove(list.size() - 1);
                            myfranciscan_tabhost.setCurrentTabByTag(list.get(list.size() - 1));
                        } else {
                            // Only one history entry is left, so the default back handling leaves
                            // the activity.
                            super.onBackPressed();
                        }
                    }
                }else{
                    // On the other tabs the fragment back stack is not checked: the current tag is
                    // dropped and the previous one is selected.
                    list.remove(list.size()-1);
                    myfranciscan_tabhost.setCurrentTabByTag(list.get(list.size() - 1));
                }
            }


        }catch (Exception e){
            // Any exception is printed, and the back press then has no further effect.
            e.printStackTrace();
        }

    }

}
