/*
 * Shows one content item, fetched by the id in the challenge_content extra, either as a survey
 * (more than one option) or as an acceptable challenge with likes, comments and a participant
 * strip. onCreate wires the views and handlers, then AsyncFetch fills the shared fields the other
 * tasks read: challenge_type, tag_content_type, the option and location lists, title and id. Each
 * network step is an AsyncTask that POSTs hand-built JSON with the stored session key and updates
 * views in onPostExecute. Voting opens a completion screen with request code 1, and
 * onActivityResult passes that screen's outcome to this screen's caller.
 */
package org.pririnex.myfranciscanapp.challenges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.pririnex.myfranciscanapp.R;
import org.pririnex.myfranciscanapp.application.AlertDialogUtil;
import org.pririnex.myfranciscanapp.application.CenteredImageSpan;
import org.pririnex.myfranciscanapp.application.MyFranciscanUtil;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.arrayadapter.HospitalChallengeSelectArrayAdapter;
import org.pririnex.myfranciscanapp.arrayadapter.SurveyArrayAdapter;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanExternalActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanFaqsActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanMsgAlertActivity;
import org.pririnex.myfranciscanapp.detailpages.MyFranciscanSettingsActivity;
import org.pririnex.myfranciscanapp.franciscandata.MyFranciscanDataHelper;
import org.pririnex.myfranciscanapp.model.ActivityStreamModel;
import org.pririnex.myfranciscanapp.model.HospitalSpinnerModel;
import org.pririnex.myfranciscanapp.newsevents.NewsEventsDescription;
import org.pririnex.myfranciscanapp.user.MyFranciscanUserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves both display modes. The mode is decided only after AsyncFetch returns, so
 * every handler set up in onCreate is wired for both modes and reads fields that stay null until
 * that reply has been parsed. All network work runs in inner AsyncTask classes, which reach the
 * activity's views and fields directly instead of receiving parameters, so the order in which they
 * run matters for what they send and show.
 */
public class ChallengeDetailActivity extends AppCompatActivity {

    /**
     * Shared analytics handle. Every screenView, accept, like and comment event logged by the
     * handlers and tasks below goes through this one instance, obtained once in onCreate.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Reused bundle for screenView events. It is replaced with a fresh Bundle before each logEvent
     * call, so keys from a previous event are not carried into the next one.
     */
    Bundle analytics_params;
    Toolbar toolbar_challengedetail;
    TextView text_toolbar;
    LinearLayout ll_challengedetail;
    /**
     * challenge_type is "0" for a survey and "1" for a challenge, and stays null until AsyncFetch
     * parses the content. tag_content_type is "c" or "a" from the content's type and picks which
     * analytics event names are used. first_option and second_option hold the id and label of the
     * last option parsed in challenge mode; first_option is the option_id ChallengeAccept votes
     * with. set_dialog_type keeps the content's category and is forwarded to the completion
     * screen.
     */
    String challenge_type,challenge_id,tag_content_type , first_option,second_option,set_dialog_type;

     /*For challengeaccepting layout*/

    TextView txt_challenge_title,txt_challenge_type,txt_challenge_participant_count,txt_challenge_participant_at_location,txt_content_like_or_not,
            txt_challenge_remaining_days_count,txt_challenge_description,txt_challenge_participant_title,txt_challenge_participant_at_location_title,
    txt_challenge_remaining_days_title;
    ImageView img_challenge_det,img_infinity;
    Button btn_challange_accepting;
    LinearLayout ll_challenge_yesno_accept,ll_accepted_challenge,ll_survey_temp_content;
    RecyclerView list_accepted_challenge_user;
    /**
     * Participants shown in the horizontal strip. AsyncParticipantFetch appends to this list and
     * nothing in this class clears it, so it only grows while the activity lives.
     */
    ArrayList<ActivityStreamModel> chl_part_data;
    ChallengeParticipantArrayAdapter chl_part_adapter;
    /**
     * Fallback pictures for the header image. One resource id from this typed array is picked at
     * random (rndInt, res_ID) and used as Picasso's placeholder and error image, so a missing or
     * failing background_image still shows some picture.
     */
    TypedArray imgs;
    Random rand;
    int rndInt,res_ID;

    /*this variable is set for like and unlike*/

    boolean like_flag=true;

    /*For challenge description*/

    ListView lv_comments;
    /**
     * Comment rows behind lv_comments. AsyncCommentFetch and PullAsyncCommentFetch append to this
     * list, while AddCommentFetch clears it and refills it from the server's reply, so right after
     * posting the list mirrors what that reply contained.
     */
    ArrayList<ActivityStreamModel> cmnt_data;
    ChallengeCommentArrayAdapter cmnt_adapter;
    EditText edittext_join_conversion;
    TextView text_submit_comment;
    /**
     * str_title and str_id come from the loaded content and feed the like requests and analytics.
     * str_comment is captured from the text box before AddCommentFetch starts, so clearing the box
     * afterwards does not change what is sent.
     */
    String str_title,str_id,str_comment;
    SwipeRefreshLayout swipe_comment;
    /**
     * One loading dialog shared by AsyncFetch, AsyncCommentFetch, AsyncParticipantFetch and
     * PullAsyncCommentFetch. Each of them may show or dismiss this same instance, so whichever
     * task finishes first can close it while another is still loading.
     */
    ProgressDialog pdLoading;
    /**
     * Location id chosen in the challenge location filter, read from the spinner session under
     * spinner_chl_hospital. It selects which entry of participant_count_by_location is shown, and
     * the value all makes the location title fall back to the user's primary location.
     */
    String hospital_pref;

    /**
     * Session store. getUserDetails supplies session_key for every request, location_list for the
     * location choice, location_primary for the title fallback, and the stored levels sc_level,
     * hw_level and fv_level that every level-up check compares against.
     */
    UserSessionManager usersession_uuidptoken;
    UserSpinnerManager spinner_session;
    HashMap<String, String> user_hospitaltoken,user_level_data;

    /*For All challenge selection*/

    LinearLayout ll_challenge_survey_option;
    TextView txt_challenge_survey_type,txt_challenge_survey_title,txt_challenge_survey_detail,txt_challenge_survey_skip;
    ListView lv_challnge_survey_list;
    Button btn_challenge_survey_submit;
    /**
     * Location ids the challenge is offered at, filled from the content's locations array in
     * challenge mode. The accept button intersects the user's own locations with this list to
     * decide where the vote is counted.
     */
    ArrayList<String> list_hos_event;
    /**
     * Same role as list_hos_event, but filled only in survey mode and read only by the survey
     * submit button.
     */
    ArrayList<String> list_hos_survey;
    SurveyArrayAdapter aa_survey;
    ImageView img_challenge_survey;
    /**
     * Location sent with a vote by ChallengeAccept and AsyncUpdate. It is set directly when the
     * user shares exactly one location with the content, or from the picker dialog's selection
     * otherwise; both tasks read it when they build their request body.
     */
    String location_id;


    /*Color picker using gradients*/
    int clr_random_1,clr_random_2;
    /**
     * Gradient palette from resources. clr_random_1 and clr_random_2 index two neighbouring
     * entries of it, and both modes build their background gradient from that pair.
     */
    int[] androidColors;


    /**
     * Builds the screen in a fixed order: layout and views first, then the click handlers that
     * read fields filled later, and last AsyncFetch, whose reply decides which of the two layouts
     * is visible. onResume follows right after, so ChallengeAcceptorNot starts while AsyncFetch
     * may still be running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail);
        System.gc();
        usersession_uuidptoken = new UserSessionManager(ChallengeDetailActivity.this);
        // Clears FLAG_FULLSCREEN on the window attributes and applies them again, so the status
        // bar is shown on this screen even if the window was opened full screen.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        
        /*this part for gradients*/
        
        androidColors = getResources().getIntArray(R.array.challenge_gradients);
        // Picks a random palette index and, below, its neighbour with wrap-around. With 5 colours
        // a pick of 2 gives indexes 2 and 3, and a pick of 4 gives 4 and 0. With a single colour
        // both indexes are 0 and the gradient is one flat colour.
        clr_random_1 = new Random().nextInt(androidColors.length);
        if((clr_random_1+1) == androidColors.length){
             
        clr_random_2 =  0;
        }else{
             
        clr_random_2 = clr_random_1+1;
        }

        // Created once here and reused by every fetch task, so show and dismiss calls from
        // different tasks act on the same dialog.
        pdLoading = new ProgressDialog(ChallengeDetailActivity.this);
        cmnt_data = new ArrayList<>();
        chl_part_data = new ArrayList<>();
        toolbar_challengedetail = (Toolbar) findViewById(R.id.toolbar_challengedetail);
        lv_comments = (ListView) findViewById(R.id.listview_comments);
        ll_challenge_yesno_accept = (LinearLayout) findViewById(R.id.ll_challenge_yesno);
        ll_challenge_survey_option = (LinearLayout) findViewById(R.id.ll_challenge_survey);
        ll_accepted_challenge = (LinearLayout) findViewById(R.id.ll_user_accepted_challenge);
        list_accepted_challenge_user = (RecyclerView) findViewById(R.id.listview_accepted_challenge_user);
        ll_survey_temp_content = (LinearLayout) findViewById(R.id.ll_survey_content);
       //Challenge Yes or No Details
        txt_challenge_title = (TextView) findViewById(R.id.txt_challenge_title);
        txt_challenge_type = (TextView) findViewById(R.id.txt_challenge_type);
        img_challenge_det = (ImageView) findViewById(R.id.img_challenge);
        txt_challenge_participant_count = (TextView) findViewById(R.id.txt_challenge_participant_count);
        txt_challenge_participant_title = (TextView) findViewById(R.id.txt_challenge_participant_title);
        txt_challenge_participant_at_location = (TextView) findViewById(R.id.txt_challenge_participant_at_location_count);
        txt_challenge_participant_at_location_title = (TextView) findViewById(R.id.txt_challenge_participant_at_location_title);
        txt_challenge_remaining_days_count = (TextView) findViewById(R.id.txt_challenge_no_of_days);
        txt_challenge_remaining_days_title = (TextView) findViewById(R.id.txt_challenge_no_of_days_title);
        txt_challenge_description = (TextView) findViewById(R.id.txt_challenge_desc);
        btn_challange_accepting = (Button) findViewById(R.id.btn_challenge_accept);
        txt_content_like_or_not = (TextView) findViewById(R.id.ic_content_like_or_not);
        img_infinity = (ImageView) findViewById(R.id.infinity_img);
        edittext_join_conversion = (EditText) findViewById(R.id.et_join_conversation);
        text_submit_comment = (TextView) findViewById(R.id.textview_submit_comment);

/*Challenge All Survey Details*/
        txt_challenge_survey_type = (TextView) findViewById(R.id.txt_challenge_sur_type);
        txt_challenge_survey_title = (TextView) findViewById(R.id.txt_challenge_sur_question);
        txt_challenge_survey_detail = (TextView) findViewById(R.id.txt_challenge_sur_details);
        lv_challnge_survey_list = (ListView) findViewById(R.id.lv_challenge_survey);
        img_challenge_survey = (ImageView) findViewById(R.id.img_challenge_sur);
        btn_challenge_survey_submit = (Button) findViewById(R.id.btn_challenge_sur_submit);
        txt_challenge_survey_skip = (TextView) findViewById(R.id.txt_challenge_sur_skip);
        spinner_session = new UserSpinnerManager(ChallengeDetailActivity.this);
        // The filter location is read once at creation; a change made in the filter elsewhere is
        // seen here only when this activity is created again.
        user_hospitaltoken = spinner_session.getChalSpinnerLocation();
        hospital_pref = user_hospitaltoken.get("spinner_chl_hospital");

        swipe_comment = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout_comments);

        text_submit_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is ignored because of the trim check; any other text is
                // sent exactly as typed, without trimming.
                str_comment = edittext_join_conversion.getText().toString();
                if(!str_comment.trim().equals("")){
                    // execute runs onPreExecute at once and reads str_comment later on a
                    // background thread. The field was set just above from the text box, which is
                    // why the box can be emptied right after this call without changing the
                    // comment sent.
                    new AddCommentFetch().execute();
                    edittext_join_conversion.setText("");

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hides the soft keyboard using the window token of whichever view currently
                    // holds focus, after the comment has been handed to the task.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        txt_challenge_survey_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping hands RESULT_OK back to the caller, the same result a finished vote
                // passes up through onActivityResult, so the caller sees a skip and a completed
                // vote with the same result code.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The toolbar becomes the action bar with a custom back arrow and no built-in title; the
        // visible title is the text_toolbar view, whose text is set later for each mode.
        setSupportActionBar(toolbar_challengedetail);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        text_toolbar = (TextView) toolbar_challengedetail.findViewById(R.id.textview_challengedetail_toolbar_title);
        ll_challengedetail = (LinearLayout) findViewById(R.id.linearlayout_challengedetail);

        /*
        set location
         */
        btn_challenge_survey_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> user_filter_set_eh = spinner_session.getChalSpinnerLocation();
                ArrayList<String> array_hos = new ArrayList<>();
                // location_list is stored as a bracketed, comma-separated string. The brackets are
                // stripped, the text split on commas and each piece trimmed, so "[3, 7, 7]"
                // becomes the ids 3, 7 and 7.
                String location_list = usersession_uuidptoken.getUserDetails().get("location_list");
                location_list = location_list.replaceAll("\\[|\\]", "");
                String[] items = location_list.split(",");
                List<String> itemList = Arrays.asList(items);
                for (int listcount = 0; listcount < itemList.size(); listcount++) {
                    System.out.println("itemList.get(listcount)---"+itemList.get(listcount));
                    array_hos.add(itemList.get(listcount).trim());
                }
                // Passing the ids through a HashSet drops duplicates, so 3, 7, 7 becomes 3 and 7,
                // but it also loses their order; the order shown in the dialog therefore comes
                // only from the sort further down.
                Set<String> citySet= new HashSet<String>(array_hos);
                array_hos.clear();
                array_hos.addAll(citySet);
                // Keeps only ids that also appear in the survey's locations. For example, user ids
                // 3 and 7 against survey locations 7 and 9 leave just 7, which the single-location
                // case votes with directly. Ids match as trimmed strings, since both lists hold
                // text.
                array_hos.retainAll(list_hos_survey);
                System.out.println("list_hos_survey---"+list_hos_survey);
                System.out.println("size---"+array_hos.size());
                // With exactly one shared location, the vote goes straight out at that location.
                // With zero or several, the user picks from a dialog; for zero the
                // dialog list is empty.
                if (array_hos.size() == 1) {
                    location_id = array_hos.get(0);
                    new AsyncUpdate().execute();
                } else {
                    // Builds the dialog's choices by looking each shared id up in the local
                    // location table and turning every usable row into an id and name pair.
                    ArrayList<HospitalSpinnerModel> arraylist_challengegroup_hos = new ArrayList<HospitalSpinnerModel>();
                    final Dialog dialog = new Dialog(ChallengeDetailActivity.this);
                    dialog.setContentView(R.layout.hospital_dialog);
                    ListView list_hospital_select = (ListView) dialog.findViewById(R.id.listview_select_hospital);
                    for (int hospital_count = 0; hospital_count < array_hos.size(); hospital_count++) {
                        try {
                            // A fresh data helper is opened for each id, and each lookup runs in
                            // its own try, so an id whose lookup throws is reported and skipped
                            // while the other ids still appear in the dialog.
                            MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(ChallengeDetailActivity.this);
                            my_lc_data.open();
                            // Looks up rows of the locationlist table whose lid column equals the
                            // id; each matching row becomes one choice whose value is its lid.
                            Cursor cursor = my_lc_data.retrieveLocationname(array_hos.get(hospital_count), "locationlist", "lid");
                            if (cursor.getCount() != 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        // Rows whose name is Unassigned are not offered as
                                        // choices.
                                        if (!cursor.getString(cursor.getColumnIndex("name")).equals(null) && !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {
                                            // The stored name is passed with a fixed phrase
                                            // through removeWordsnull, and the returned text is
                                            // what the dialog shows next to the radio button.
                                            arraylist_challengegroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health")));
                                        }
                                    } while (cursor.moveToNext());
                                }
                                my_lc_data.close();
                            }
                            cursor.close();
                        } catch (Exception e) {
                            FirebaseCrash.report(e);
                            e.printStackTrace();
                        }
                    }

                    // Sorts the choices by display name with String.compareTo, which compares
                    // character codes, so all upper-case initials sort before lower-case ones.
                    Collections.sort(arraylist_challengegroup_hos, new Comparator<HospitalSpinnerModel>() {
                        @Override
                        public int compare(HospitalSpinnerModel v1, HospitalSpinnerModel v2) {
                            return v1.getLocationName().compareTo(v2.getLocationName());

                        }
                    });

                    // The adapter records the picked row in its static rbtn_selected_id field,
                    // which the dialog button reads below instead of asking the list view for its
                    // checked item.
                    HospitalChallengeSelectArrayAdapter aa_cg_hospital = new HospitalChallengeSelectArrayAdapter(ChallengeDetailActivity.this, arraylist_challengegroup_hos);

                    list_hospital_select.setAdapter(aa_cg_hospital);
                    list_hospital_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    // Sizes the list inside the dialog to its rows through the shared helper, so
                    // all offered locations are laid out at once.
                    MyFranciscanUtil.setHospitalListViewHeightBasedOnChildren(list_hospital_select);
                    Button dialogButton = (Button) dialog.findViewById(R.id.button_accept_hos);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pressing the button with no selection just closes the dialog and
                            // sends no vote.
                            if (HospitalChallengeSelectArrayAdapter.rbtn_selected_id != null && !HospitalChallengeSelectArrayAdapter.rbtn_selected_id.equals(null)) {
                                // The chosen lid becomes location_id before AsyncUpdate starts,
                                // because the task reads the field when it builds its request
                                // body.
                                location_id = HospitalChallengeSelectArrayAdapter.rbtn_selected_id;
                                new AsyncUpdate().execute();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });



        /*
        * This button is used to select hospital.
         */

        btn_challange_accepting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> user_filter_set_eh = spinner_session.getChalSpinnerLocation();
                ArrayList<String> array_hos = new ArrayList<>();
                // Same location preparation as the survey button, but intersected with
                // list_hos_event and followed by ChallengeAccept; the two handlers are separate
                // copies, so a change to one is not seen by the other.
                String location_list = usersession_uuidptoken.getUserDetails().get("location_list");
                location_list = location_list.replaceAll("\\[|\\]", "");
                String[] items = location_list.split(",");
                List<String> itemList = Arrays.asList(items);
                for (int listcount = 0; listcount < itemList.size(); listcount++) {
                    array_hos.add(itemList.get(listcount).trim());
                }
                Set<String> citySet= new HashSet<String>(array_hos);
                array_hos.clear();
                array_hos.addAll(citySet);
                array_hos.retainAll(list_hos_event);
                // One shared location accepts right away; none or several open the picker dialog,
                // which for none shows an empty list and a button that only closes it.
                if (array_hos.size() == 1) {
                    location_id = array_hos.get(0);
                    // ChallengeAccept reads location_id and first_option when it builds its body,
                    // so both have to be set before this call, as they are here.
                    new ChallengeAccept().execute();
                } else {
                    ArrayList<HospitalSpinnerModel> arraylist_challengegroup_hos = new ArrayList<HospitalSpinnerModel>();
                    final Dialog dialog = new Dialog(ChallengeDetailActivity.this);
                    dialog.setContentView(R.layout.hospital_dialog);
                    ListView list_hospital_select = (ListView) dialog.findViewById(R.id.listview_select_hospital);
                    for (int hospital_count = 0; hospital_count < array_hos.size(); hospital_count++) {
                        try {
                            MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(ChallengeDetailActivity.this);
                            my_lc_data.open();
                            Cursor cursor = my_lc_data.retrieveLocationname(array_hos.get(hospital_count), "locationlist", "lid");
                            if (cursor.getCount() != 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        if (!cursor.getString(cursor.getColumnIndex("name")).equals(null) && !cursor.getString(cursor.getColumnIndex("name")).equals("Unassigned") && cursor.getString(cursor.getColumnIndex("name")) != null && cursor.getString(cursor.getColumnIndex("name")) != "Unassigned" && cursor.getString(cursor.getColumnIndex("name")) != "") {
                                            arraylist_challengegroup_hos.add(new HospitalSpinnerModel(cursor.getString(cursor.getColumnIndex("lid")), MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")), "Franciscan Health")));
                                        }
                                    } while (cursor.moveToNext());
                                }
                                my_lc_data.close();
                            }
                            cursor.close();
                        } catch (Exception e) {
                            FirebaseCrash.report(e);
                            e.printStackTrace();
                        }
                    }

                    Collections.sort(arraylist_challengegroup_hos, new Comparator<HospitalSpinnerModel>() {
                        @Override
                        public int compare(HospitalSpinnerModel v1, HospitalSpinnerModel v2) {
                            return v1.getLocationName().compareTo(v2.getLocationName());

                        }
                    });

                    HospitalChallengeSelectArrayAdapter aa_cg_hospital = new HospitalChallengeSelectArrayAdapter(ChallengeDetailActivity.this, arraylist_challengegroup_hos);

                    list_hospital_select.setAdapter(aa_cg_hospital);
                    list_hospital_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    MyFranciscanUtil.setHospitalListViewHeightBasedOnChildren(list_hospital_select);
                    Button dialogButton = (Button) dialog.findViewById(R.id.button_accept_hos);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a non-null static selection starts ChallengeAccept, and the
                            // dialog is closed in both cases, so a press without a choice simply
                            // cancels the acceptance.
                            if (HospitalChallengeSelectArrayAdapter.rbtn_selected_id != null && !HospitalChallengeSelectArrayAdapter.rbtn_selected_id.equals(null)) {
                                location_id = HospitalChallengeSelectArrayAdapter.rbtn_selected_id;
                                new ChallengeAccept().execute();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });


        //content_like API integration
        txt_content_like_or_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // like_flag true means the content is not liked yet. The icon is swapped at once,
                // before any reply arrives; like_flag itself is changed only by the like tasks'
                // onPostExecute when the server answers ok.
                if (like_flag) {
                    new AddLikeAsyncFetch().execute();
                    txt_content_like_or_not.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_like_w, 0, 0, 0);
                } else {
                    new RemoveLikeAsyncFetch().execute();
                    txt_content_like_or_not.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_content_like_w, 0, 0, 0);
                }
            }
        });


        /*
        * Activity Controls...For Available challnge
        */

        txt_challenge_participant_at_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location count and its title open the participant list with
                // challenge_content_all set to selected; the total count and its title pass all
                // instead. All four handlers start the same participant activity.
                Intent int_participant = new Intent(ChallengeDetailActivity.this, MyFranciscanParticipantActivity.class);
                // The challenge_content extra this screen was opened with is forwarded as
                // received, so the participant screen works on the same content id.
                int_participant.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                int_participant.putExtra("challenge_content_all", "selected");
                startActivity(int_participant);
            }
        });

        txt_challenge_participant_at_location_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_participant = new Intent(ChallengeDetailActivity.this, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                int_participant.putExtra("challenge_content_all", "selected");
                startActivity(int_participant);
            }
        });

        txt_challenge_participant_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_participant = new Intent(ChallengeDetailActivity.this, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                int_participant.putExtra("challenge_content_all", "all");
                startActivity(int_participant);
            }
        });
        txt_challenge_participant_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent int_participant = new Intent(ChallengeDetailActivity.this, MyFranciscanParticipantActivity.class);
                int_participant.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                int_participant.putExtra("challenge_content_all", "all");
                startActivity(int_participant);
            }
        });


        /*Pull to refresh comment*/
        swipe_comment.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipe_comment.setRefreshing(false);
                    }
                }
        );

        /*Calling asynfetch to get the data*/

        new AsyncFetch().execute();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used for both completion screens. On RESULT_OK this screen passes
        // RESULT_OK to its own caller and closes; on RESULT_CANCELED it closes without setting a
        // result, which Android reports to the caller as RESULT_CANCELED. Any other code leaves
        // this screen open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves exactly like the device back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so its reply can
        // arrive before AsyncFetch has set challenge_type. The literal-first equals checks in its
        // onPostExecute then match nothing and the screen is left unchanged.
        new ChallengeAcceptorNot().execute();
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



    /**
     * Sets a ListView's height to the sum of its rows so the whole list is laid out at once. Rows
     * measured under 218 pixels also add their top and bottom padding and one divider; taller rows
     * add only their measured height. One pixel and a divider per gap are added at the end. Three
     * 100-pixel rows with 10 plus 10 padding and a 2-pixel divider give 3 x 122 + 1 + 2 x 2 = 371.
     * A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnList(ListView listView) {
        ListAdapter listAdapter;
        listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                // Rows are measured at most as wide as the list currently is; if the list has not
                // been laid out yet its width is 0 and that becomes the maximum width.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // A null convertView is passed, so every row is inflated fresh just for
                    // measuring and is not reused by the list afterwards.
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    if (listItem.getMeasuredHeight() < 218) {
                        totalHeight += (listItem.getMeasuredHeight() + listItem.getPaddingTop() + listItem.getPaddingBottom() + listView.getDividerHeight());
                    } else {
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
                totalHeight =totalHeight+ 1;

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
                listView.setLayoutParams(params);
                listView.requestLayout();
        }
    }


    /**
     * Loads the content by id and turns the screen into survey or challenge mode. doInBackground
     * POSTs session_key and content_id; onPostExecute parses the reply, fills views and shared
     * fields, and in challenge mode starts the comment and participant loads.
     */
    public class AsyncFetch extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Starts empty and stays empty if the request fails, so onPostExecute always receives
            // a string and never null.
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.get_content));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput makes the connection send a request body; the method is then set to
                // POST explicitly and caching is turned off for this request.
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                // The body is built by string joins: session_key is quoted, content_id is not, so
                // the extra's toString must already be valid JSON. An id of 42 gives "content_id":
                // 42, and a missing extra is written as null.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + "\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    // For status codes under 400 the normal body is read; otherwise the error
                    // body, so a server error message still reaches onPostExecute as text to be
                    // parsed.
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                // A status with no body at all is turned into an IOException, which the catch
                // below reports while response stays empty.
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators; line breaks between JSON tokens are
                    // only whitespace, so the joined text parses the same way.
                    response += temp;
                }

            } catch (IOException ex) {
                // Network failures are reported and the empty string is returned, so onPostExecute
                // gets a non-null but empty reply, which then fails JSON parsing there.
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The shared dialog is shown before the request and dismissed at the end of
            // onPostExecute, after the views have been filled.
            pdLoading.setMessage("Loading...");
            pdLoading.show();

        }

        @Override
        protected void onPostExecute(final String result) {
            if (result != null) {
                try {

                    // An empty or non-JSON reply throws JSONException here; the catch reports it,
                    // both layouts keep their initial state, and the loading dialog is still
                    // dismissed afterwards.
                    JSONObject challengeresponse = new JSONObject(result);
                    if (challengeresponse.has("content")) {
                        final JSONObject json_challengedata = new JSONObject(challengeresponse.optString("content"));
                        // Only the types c and a set tag_content_type; the accept, like and
                        // comment analytics choose their event names from this value.
                        if (json_challengedata.optString("type").equals("c")) {
                            tag_content_type = "c";
                        } else if (json_challengedata.optString("type").equals("a")) {
                            tag_content_type = "a";
                        }

                      // It is for All Challnge Details..
                        if (json_challengedata.getJSONArray("options").length() > 1) {
                            // More than one option means survey mode: the survey block is shown,
                            // the yes or no block hidden and challenge_type set to "0". With zero
                            // or one option the else branch below builds challenge mode instead.
                            ll_challenge_survey_option.setVisibility(View.VISIBLE);
                            ll_challenge_yesno_accept.setVisibility(View.GONE);
                            challenge_type = "0";
                            challenge_id = json_challengedata.optString("id");

                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
                            text_toolbar.setText("Survey");
                            text_toolbar.setTextColor(getResources().getColor(R.color.white));
                            // Survey mode keeps the plain back arrow, shows Survey in white and
                            // gives the toolbar a bordered background instead of a colour.
                            toolbar_challengedetail.setBackground(getResources().getDrawable(R.drawable.bottom_border));
                            /* Gradient background*/

                            int[] colors = { androidColors[clr_random_1], androidColors[clr_random_2] };
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                            // The eight radii are x and y pairs for the top-left, top-right,
                            // bottom-right and bottom-left corners, so only the two top corners
                            // are rounded, by 25 pixels each, and the bottom stays square.
                            gradientDrawable.setCornerRadii(new float[] {25, 25, 25, 25, 0, 0, 0, 0});

                            ll_survey_temp_content.setBackground(gradientDrawable);
                            txt_challenge_survey_title.setText(json_challengedata.optString("title"));
                            str_title = json_challengedata.optString("title");
                            str_id = json_challengedata.optString("id");

                            analytics_params = new Bundle();
                            // The screen name is the title prefixed with activity-detail in survey
                            // mode; challenge mode below uses the prefix challenge-detail.
                            analytics_params.putString( "screenName", "activity-detail:"+ json_challengedata.optString("title"));
                            mFirebaseAnalytics.logEvent("screenView", analytics_params);
                            imgs = getResources().obtainTypedArray(R.array.random_images_array);
                            rand = new Random();
                            // nextInt returns a value from 0 up to one less than the array length,
                            // so any entry of the typed array can be chosen; with 4 images the
                            // index is 0 to 3.
                            rndInt = rand.nextInt(imgs.length());
                            res_ID = imgs.getResourceId(rndInt, 0);
                            // An empty background_image is passed to Picasso as null, which starts
                            // no request and only sets the placeholder, so the random fallback
                            // picture is what the user sees.
                            Picasso.with(ChallengeDetailActivity.this)
                                    .load(json_challengedata.optString("background_image").isEmpty() ? null : json_challengedata.optString("background_image"))
                                    .placeholder(res_ID)
                                    .error(res_ID)
                                    .into(img_challenge_survey);
                            txt_challenge_survey_type.setText(json_challengedata.optString("category").toUpperCase());
                            txt_challenge_survey_detail.setText(json_challengedata.optString("description"));
                            // learn_more appends a clickable hint after the description. Its type
                            // decides the action: internal routes to another screen, external
                            // opens link, graphic opens link with target_image_type, and any other
                            // type with a non-empty link opens that link. A learn_more without
                            // type adds nothing.
                            if (json_challengedata.has("learn_more")) {
                                // Copies learn_more into a final object so the click handlers
                                // created below can still read it when they run later.
                                final JSONObject job_learn_more = new JSONObject(String.valueOf(json_challengedata.getJSONObject("learn_more")));
                                if (job_learn_more.has("type")) {
                                    if (job_learn_more.optString("type").equals("internal")) {
                                        txt_challenge_survey_detail.append(" ");
                                        // In survey mode the hint is underlined coloured text
                                        // built from inline HTML, appended after one space;
                                        // challenge mode uses an icon span instead.
                                        txt_challenge_survey_detail.append(Html.fromHtml("( <font color=\"#4e91cd\"><u>learn more</u></font> )"));
                                        // The whole description view becomes the click target, not
                                        // just the appended hint, so a tap anywhere on the text
                                        // follows the link.
                                        txt_challenge_survey_detail.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                     
                                                    // section picks the target. Sections that open
                                                    // another screen leave this one open underneath; the
                                                    // tab sections further down instead store
                                                    // preferences, return RESULT_OK with temp_learn_more
                                                    // and finish, leaving the caller to switch tabs. A
                                                    // section not listed does nothing.
                                                    if (job_learn_more.optString("section").equals("profile")) {
                                                        Intent int_user = new Intent(ChallengeDetailActivity.this, MyFranciscanUserActivity.class);
                                                        int_user.putExtra("franciscan_user_id", job_learn_more.optString("id"));
                                                        startActivity(int_user);
                                                    } else if (job_learn_more.optString("section").equals("profile-detail")) {
                                                        Intent int_user = new Intent(ChallengeDetailActivity.this, MyFranciscanUserActivity.class);
                                                        int_user.putExtra("franciscan_user_id", job_learn_more.optString("id"));
                                                        startActivity(int_user);
                                                    } else if (job_learn_more.optString("section").equals("settings")) {
                                                        Intent int_settings = new Intent(ChallengeDetailActivity.this, MyFranciscanSettingsActivity.class);
                                                        startActivity(int_settings);
                                                    } else if (job_learn_more.optString("section").equals("challenge-detail") || job_learn_more.optString("section").equals("activity-detail")) {
                                                        // A linked content item opens another instance of
                                                        // this activity with its own challenge_content id,
                                                        // stacked on top of this one, and started without a
                                                        // request code.
                                                        Intent int_challengedetail = new Intent(ChallengeDetailActivity.this, ChallengeDetailActivity.class);
                                                        int_challengedetail.putExtra("challenge_content", job_learn_more.optString("id"));
                                                        startActivity(int_challengedetail);
                                                    } else if (job_learn_more.optString("section").equals("event-detail")) {
                                                        Intent int_newsevent = new Intent(ChallengeDetailActivity.this, NewsEventsDescription.class);
                                                        int_newsevent.putExtra("newsevent_id", job_learn_more.optString("id"));
                                                        int_newsevent.putExtra("newsevent_type", "events");
                                                        startActivity(int_newsevent);
                                                    } else if (job_learn_more.optString("section").equals("news-detail")) {
                                                        Intent int_newsevent = new Intent(ChallengeDetailActivity.this, NewsEventsDescription.class);
                                                        int_newsevent.putExtra("newsevent_id", job_learn_more.optString("id"));
                                                        int_newsevent.putExtra("newsevent_type", "news");
                                                        startActivity(int_newsevent);
                                                    } else if (job_learn_more.optString("section").equals("messages&alerts") || job_learn_more.optString("section").equals("notifications")) {
                                                        Intent int_messages = new Intent(ChallengeDetailActivity.this, MyFranciscanMsgAlertActivity.class);
                                                        startActivity(int_messages);
                                                    } else if (job_learn_more.optString("section").equals("faq")) {
                                                        Intent int_faqs = new Intent(ChallengeDetailActivity.this, MyFranciscanFaqsActivity.class);
                                                        startActivity(int_faqs);
                                                    } else if (job_learn_more.optString("section").equals("challenges")) {
                                                        // The challenges, challenges-leaderboard and
                                                        // challenges-rules sections differ only in the
                                                        // notification_target_tab value they write: "0", "1"
                                                        // and "2" respectively.
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "0");
                                                        editor_act3.apply();
                                                        // on_back_challenge stores the id of the content
                                                        // being left, and it is written before this screen
                                                        // finishes.
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();
                                                        // The same target is written both to the
                                                        // temp_learn_more preference and to the result extra
                                                        // of that name, so the caller can read it from
                                                        // either place.
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("challenges-leaderboard")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "1");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();


                                                    } else if (job_learn_more.optString("section").equals("challenges-rules")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "2");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-about")) {
                                                        // The four sections starting with franciscan- all
                                                        // set temp_learn_more to myfranciscan and differ
                                                        // only in the franciscan_tab value written to
                                                        // TEMP_MYVIDEO: about, videos, rules or upload.
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "about");
                                                        editor.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-videos")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();


                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "videos");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-rules")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "rules");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-upload")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "upload");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("home")){
                                                        // home and more write only temp_learn_more and
                                                        // on_back_challenge; no tab preference is set for
                                                        // them before finishing with RESULT_OK.
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "home");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","home");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("more")) {
                                                       final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "more");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","more");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    }
                                            }

                                        });

                                    } else if (job_learn_more.get("type").toString().equals("external")) {
                                    // external logs an external-link screenView with the link,
                                    // then opens it in the external-content activity with the link
                                    // as external_content.
                                    txt_challenge_survey_detail.append(" ");
                                    txt_challenge_survey_detail.append(Html.fromHtml("( <font color=\"#4e91cd\"><u>learn more</u></font> )"));
                                    txt_challenge_survey_detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            analytics_params = new Bundle();
                                            analytics_params.putString( "screenName", "external-link:"+job_learn_more.optString("link"));
                                            mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                            Intent int_external = new Intent(ChallengeDetailActivity.this, MyFranciscanExternalActivity.class);
                                            int_external.putExtra("external_content", job_learn_more.optString("link"));
                                            startActivity(int_external);
                                        }
                                    });
                                } else if (job_learn_more.get("type").toString().equals("graphic")) {
                                    // graphic opens the same external-content activity but also
                                    // passes target_image_type, and logs its screenView with a
                                    // graphic prefix instead.
                                    txt_challenge_survey_detail.append(" ");
                                    txt_challenge_survey_detail.append(Html.fromHtml(

                                            "( <font color=\"#4e91cd\"><u>learn more</u></font> )"
                                    ));
                                    txt_challenge_survey_detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            analytics_params = new Bundle();
                                            analytics_params.putString( "screenName", "graphic:"+job_learn_more.optString("link"));
                                            mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                            Intent int_external = new Intent(ChallengeDetailActivity.this, MyFranciscanExternalActivity.class);
                                            int_external.putExtra("external_content", job_learn_more.optString("link"));
                                            int_external.putExtra("external_content_type", job_learn_more.optString("target_image_type"));
                                            startActivity(int_external);
                                        }
                                    });
                                } else if (job_learn_more.has("link") && !job_learn_more.optString("link").isEmpty()) {
                                    // Fallback for any other type value: a non-empty link is
                                    // opened like external. The link is read once into a final
                                    // local, which the handler reuses on every tap.
                                    final String external_link = job_learn_more.optString("link");
                                    txt_challenge_survey_detail.append(" ");
                                    txt_challenge_survey_detail.append(Html.fromHtml(
                                            "( <font color=\"#4e91cd\"><u>learn more</u></font> )"
                                    ));
                                    txt_challenge_survey_detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle analytics_params = new Bundle();
                                            analytics_params.putString("screenName", "external-link:" + external_link);
                                            mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                            Intent int_external = new Intent(getApplicationContext(), MyFranciscanExternalActivity.class);
                                            int_external.putExtra("external_content", external_link);
                                            startActivity(int_external);
                                        }
                                    });

                                }
                            }
                        }

                          // Each option is a one-key object that maps an option id to its label.
                          JSONArray option_array = json_challengedata.getJSONArray("options");
                          final ArrayList<HospitalSpinnerModel> arraylist_survey_list = new ArrayList<>();
                            for (int option_count = 0; option_count <option_array.length(); option_count++ ) {
                                // Quotes and all brackets are stripped and the rest is split on
                                // colons: {"12":"Yes"} becomes 12:Yes, giving id 12 and label Yes.
                                // Only the first two tokens are kept, so a label containing a
                                // colon keeps only the text before it.
                                StringTokenizer tokens = new StringTokenizer(option_array.get(option_count).toString().replaceAll("\"", "").replaceAll("[\\(\\)\\[\\]\\{\\}]", ""), ":");
                                String first = tokens.nextToken();
                                String second = tokens.nextToken();

                             // The survey list reuses HospitalSpinnerModel to hold the option's id
                             // and label pair.
                             arraylist_survey_list.add(new HospitalSpinnerModel(first, second));}


                            /*set location_ids*/
                            JSONArray lc_array = json_challengedata.getJSONArray("locations");
                            // Ids are stored as trimmed strings so they compare equal to the
                            // user's trimmed location_list entries in the submit handler.
                            list_hos_survey = new ArrayList<>();
                            for (int loc_count = 0; loc_count < lc_array.length(); loc_count++){
                                list_hos_survey.add(lc_array.get(loc_count).toString().trim());
                                System.out.println("list_hos_event---"+list_hos_survey);
                            }
                            // SurveyArrayAdapter keeps the picked option in its static surveykey
                            // field, which AsyncUpdate sends as option_id.
                            aa_survey = new SurveyArrayAdapter(ChallengeDetailActivity.this, R.layout.filter_default_group_hospital_item, arraylist_survey_list);
                         lv_challnge_survey_list.setAdapter(aa_survey);
                            lv_challnge_survey_list.setChoiceMode(lv_challnge_survey_list.CHOICE_MODE_SINGLE);
                            lv_challnge_survey_list.setScrollingCacheEnabled(false);
                            // The survey list is sized to its rows with
                            // setListViewHeightBasedOnList above, so every option is laid out at
                            // once.
                            setListViewHeightBasedOnList(lv_challnge_survey_list);
                        } else {
                            // Challenge mode, reached with zero or one option: challenge_type
                            // becomes "1", the value ChallengeAcceptorNot checks before enabling
                            // the accept button.
                            ll_challenge_survey_option.setVisibility(View.GONE);
                            ll_challenge_yesno_accept.setVisibility(View.VISIBLE);
                            // The toolbar is filled with the first gradient colour, the same
                            // colour the page gradient below starts with.
                            toolbar_challengedetail.setBackgroundColor(androidColors[clr_random_1]);


                            /* Gradient background*/

                            int[] colors = { androidColors[clr_random_1],androidColors[clr_random_2] };
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                            ll_challengedetail.setBackground(gradientDrawable);

                            challenge_type = "1";
                            // category is kept in set_dialog_type and passed to the completion
                            // screen after a successful acceptance.
                            set_dialog_type = json_challengedata.optString("category");
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_w);
                            text_toolbar.setText("Challenge");
                            txt_challenge_title.setText(json_challengedata.optString("title"));
                            str_title = json_challengedata.optString("title");
                            str_id = json_challengedata.optString("id");
                            analytics_params = new Bundle();
                            analytics_params.putString( "screenName", "challenge-detail:"+ json_challengedata.optString("title"));
                            mFirebaseAnalytics.logEvent("screenView", analytics_params);
                            txt_challenge_description.setText(json_challengedata.optString("description"));
                            // Clearing the transformation method shows the description with no
                            // transformation applied to its characters.
                            txt_challenge_description.setTransformationMethod(null);
                            if (json_challengedata.has("learn_more")) {

                                final JSONObject job_learn_more = new JSONObject(String.valueOf(json_challengedata.getJSONObject("learn_more")));
                                if (job_learn_more.has("type")) {

                                    if (job_learn_more.optString("type").equals("internal")) {

                                        // A one-character string is appended and the span from 0
                                        // to 1 draws the learn-more icon in place of that
                                        // character, so the hint appears as an icon at the end of
                                        // the description.
                                        SpannableString ss = new SpannableString("a");
                                        Drawable d = getResources().getDrawable(R.drawable.ic_learn_more);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                                        // CenteredImageSpan receives the ic_learn_more drawable
                                        // looked up by name at run time, together with the
                                        // application context.
                                        CenteredImageSpan span = new CenteredImageSpan(getApplicationContext(), getResources().getIdentifier("ic_learn_more", "drawable", getPackageName()));
                                        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        // Two spaces separate the icon from the last word of the
                                        // description.
                                        txt_challenge_description.append("  ");
                                        txt_challenge_description.append(ss);


                                        // The routing here matches the survey block above section
                                        // for section, including which sections finish this screen
                                        // and which preferences they write.
                                        txt_challenge_description.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                    if (job_learn_more.optString("section").equals("profile")) {
                                                        Intent int_user = new Intent(ChallengeDetailActivity.this, MyFranciscanUserActivity.class);
                                                        int_user.putExtra("franciscan_user_id", job_learn_more.optString("id"));
                                                        startActivity(int_user);
                                                    } else if (job_learn_more.optString("section").equals("profile-detail")) {
                                                        Intent int_user = new Intent(ChallengeDetailActivity.this, MyFranciscanUserActivity.class);
                                                        int_user.putExtra("franciscan_user_id", job_learn_more.optString("id"));
                                                        startActivity(int_user);
                                                    } else if (job_learn_more.optString("section").equals("settings")) {
                                                        Intent int_settings = new Intent(ChallengeDetailActivity.this, MyFranciscanSettingsActivity.class);
                                                        startActivity(int_settings);
                                                    } else if (job_learn_more.optString("section").equals("challenge-detail") || job_learn_more.optString("section").equals("activity-detail")) {
                                                        Intent int_challengedetail = new Intent(ChallengeDetailActivity.this, ChallengeDetailActivity.class);
                                                        int_challengedetail.putExtra("challenge_content", job_learn_more.optString("id"));
                                                        startActivity(int_challengedetail);
                                                    } else if (job_learn_more.optString("section").equals("event-detail")) {
                                                        Intent int_newsevent = new Intent(ChallengeDetailActivity.this, NewsEventsDescription.class);
                                                        int_newsevent.putExtra("newsevent_id", job_learn_more.optString("id"));
                                                        int_newsevent.putExtra("newsevent_type", "events");
                                                        startActivity(int_newsevent);
                                                    } else if (job_learn_more.optString("section").equals("news-detail")) {
                                                        Intent int_newsevent = new Intent(ChallengeDetailActivity.this, NewsEventsDescription.class);
                                                        int_newsevent.putExtra("newsevent_id", job_learn_more.optString("id"));
                                                        int_newsevent.putExtra("newsevent_type", "news");
                                                        startActivity(int_newsevent);
                                                    } else if (job_learn_more.optString("section").equals("messages&alerts") || job_learn_more.optString("section").equals("notifications")) {
                                                        Intent int_messages = new Intent(ChallengeDetailActivity.this, MyFranciscanMsgAlertActivity.class);
                                                        startActivity(int_messages);
                                                    } else if (job_learn_more.optString("section").equals("faq")) {
                                                        Intent int_faqs = new Intent(ChallengeDetailActivity.this, MyFranciscanFaqsActivity.class);
                                                        startActivity(int_faqs);
                                                    } else if (job_learn_more.optString("section").equals("challenges")) {
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "0");
                                                        editor_act3.apply();

                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("challenges-leaderboard")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "1");
                                                        editor_act3.apply();

                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("challenges-rules")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("notification_target_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("notification_target_tab", "2");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();
                                                        final SharedPreferences shrd_onback = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback = shrd_onback.edit();
                                                        editor_onback.putString("temp_learn_more", "challenges");
                                                        editor_onback.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","challenges");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-about")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "about");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-videos")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();


                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "videos");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-rules")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "rules");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("franciscan-upload")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "myfranciscan");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        final SharedPreferences shrd_pref = getSharedPreferences("TEMP_MYVIDEO", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor = shrd_pref.edit();
                                                        editor.putString("franciscan_tab", "upload");
                                                        editor.apply();
                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","myfranciscan");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("home")){
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "home");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","home");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    } else if (job_learn_more.optString("section").equals("more")) {
                                                        final SharedPreferences shrd_act3 = getSharedPreferences("temp_learn_more", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_act3 = shrd_act3.edit();
                                                        editor_act3.putString("temp_learn_more", "more");
                                                        editor_act3.apply();
                                                        final SharedPreferences shrd_onback_chl = getSharedPreferences("on_back_challenge", Context.MODE_PRIVATE);
                                                        final SharedPreferences.Editor editor_onback_chl = shrd_onback_chl.edit();
                                                        editor_onback_chl.putString("on_back_challenge", json_challengedata.optString("id"));
                                                        editor_onback_chl.apply();

                                                        Intent intent = new Intent();
                                                        intent.putExtra("temp_learn_more","more");
                                                        setResult(RESULT_OK, intent);
                                                        finish();

                                                    }
                                            }

                                        });

                                    } else if (job_learn_more.get("type").toString().equals("external")) {
                                        SpannableString ss = new SpannableString("a");
                                        Drawable d = getResources().getDrawable(R.drawable.ic_learn_more);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                                        CenteredImageSpan span = new CenteredImageSpan(getApplicationContext(),getResources().getIdentifier("ic_learn_more","drawable", getPackageName()));
                                        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        txt_challenge_description.append("  ");
                                        txt_challenge_description.append(ss);


                                        txt_challenge_description.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                analytics_params = new Bundle();
                                                analytics_params.putString( "screenName", "external-link:"+job_learn_more.optString("link"));
                                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                                Intent int_external = new Intent(ChallengeDetailActivity.this, MyFranciscanExternalActivity.class);
                                                int_external.putExtra("external_content", job_learn_more.optString("link"));
                                                startActivity(int_external);


                                            }
                                        });

                                    } else if (job_learn_more.get("type").toString().equals("graphic")) {
                                        SpannableString ss = new SpannableString("a");
                                        Drawable d = getResources().getDrawable(R.drawable.ic_learn_more);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                                        CenteredImageSpan span = new CenteredImageSpan(getApplicationContext(),getResources().getIdentifier("ic_learn_more","drawable", getPackageName()));
                                        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        txt_challenge_description.append("  ");
                                        txt_challenge_description.append(ss);

                                        txt_challenge_description.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                analytics_params = new Bundle();
                                                analytics_params.putString( "screenName", "graphic:"+job_learn_more.optString("link"));
                                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                                Intent int_external = new Intent(ChallengeDetailActivity.this, MyFranciscanExternalActivity.class);
                                                int_external.putExtra("external_content", job_learn_more.optString("link"));
                                                int_external.putExtra("external_content_type", job_learn_more.optString("target_image_type"));
                                                startActivity(int_external);
                                            }
                                        });

                                    } else if (job_learn_more.has("link") && !job_learn_more.optString("link").isEmpty()) {
                                        final String external_link = job_learn_more.optString("link");
                                        SpannableString ss = new SpannableString("a");
                                        Drawable d = getResources().getDrawable(R.drawable.ic_learn_more);
                                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

                                        CenteredImageSpan span = new CenteredImageSpan(getApplicationContext(),getResources().getIdentifier("ic_learn_more","drawable", getPackageName()));
                                        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                        txt_challenge_description.append("  ");
                                        txt_challenge_description.append(ss);
                                        txt_challenge_description.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle analytics_params = new Bundle();
                                                analytics_params.putString("screenName", "external-link:" + external_link);
                                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                                Intent int_external = new Intent(getApplicationContext(), MyFranciscanExternalActivity.class);
                                                int_external.putExtra("external_content", external_link);
                                                startActivity(int_external);
                                            }
                                        });
                                    }
                                }
                            }

/*loc_id*/
                            JSONArray lc_array = json_challengedata.getJSONArray("locations");


                            // Rebuilt from the content's locations on each load; the accept
                            // button's handler intersects the user's locations with it.
                            list_hos_event = new ArrayList<>();
                            for (int loc_count = 0; loc_count < lc_array.length(); loc_count++){
                                list_hos_event.add(lc_array.get(loc_count).toString().trim());
                            }

                            /*For Challenge images using library picasso is for caching images*/
                            imgs = getResources().obtainTypedArray(R.array.random_images_array);
                            rand = new Random();
                            rndInt = rand.nextInt(imgs.length());
                            res_ID = imgs.getResourceId(rndInt, 0);


                            // Same fallback rule as in survey mode: an empty background_image
                            // shows the random picture, here in the challenge header image.
                            Picasso.with(ChallengeDetailActivity.this)
                                    .load(json_challengedata.optString("background_image").isEmpty() ? null : json_challengedata.optString("background_image"))
                                    .placeholder(res_ID)
                                    .error(res_ID)
                                    .into(img_challenge_det);

                            txt_challenge_type.setText(json_challengedata.optString("category"));

                            //Remaining days start here
                            Calendar c = Calendar.getInstance();
                            // Today as yyyyMMdd in the device time zone is compared with the end
                            // date by the day-count helper; convertdateymd is given the raw end
                            // value.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
                            String formattedDate = df.format(c.getTime());
                            txt_challenge_participant_title.setText("accepted");
                            // num is the day count from the helpers. Under 365 it is shown as a
                            // number; 365 or more hides the number and shows the infinity image
                            // instead.
                            int num = MyFranciscanUtil.numberOfDays(MyFranciscanUtil.convertdateymd(json_challengedata.optString("end")), formattedDate);

                            txt_challenge_remaining_days_count.setText(String.valueOf(num));
                            txt_challenge_remaining_days_title.setText("days left");
                            if (num < 365) {

                                // At one day or less the whole-day count is replaced with a finer
                                // value: now and the end are both read as UTC yyyy-MM-dd HH:mm:ss,
                                // and an end already passed shows 0 days left.
                                if (num <= 1) {

                                    txt_challenge_remaining_days_count.setVisibility(View.VISIBLE);
                                    txt_challenge_remaining_days_count.setText(String.valueOf(num));
                                    img_infinity.setVisibility(View.GONE);
                                    txt_challenge_remaining_days_title.setText("day left");

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // Formatting now in UTC and parsing it back with the same
                                    // pattern drops the milliseconds, so both dates compared below
                                    // have whole-second precision.
                                    String current_date = sdf.format(new Date());
                                    String incoming_event_date = "";

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date1 = null;
                                    try {
                                        date1 = simpleDateFormat.parse(current_date);
                                        incoming_event_date = json_challengedata.optString("end");
                                        Date date2 = null;
                                        // end must use the same yyyy-MM-dd HH:mm:ss pattern;
                                        // otherwise ParseException is caught below and the labels
                                        // keep the num and day left text set just above.
                                        date2 = simpleDateFormat.parse(incoming_event_date);
                                        if(date1.getTime() > date2.getTime()){
                                            txt_challenge_remaining_days_count.setText("0");
                                            txt_challenge_remaining_days_title.setText("days left");
                                        } else {
                                            // printDifference's result is split on a hyphen into a
                                            // count and a unit name, so 5-hour gives count 5 and
                                            // unit hour.
                                            String set_stats_1 = MyFranciscanUtil.printDifference(date1, date2).split("-")[0];
                                            String set_stats_2 = MyFranciscanUtil.printDifference(date1, date2).split("-")[1];
                                            // For counts above 1 other units get an s: 5-hour
                                            // shows 5 and hours left. A count of 1 or less shows
                                            // the bare unit, so 1-hour shows hour left. A day unit
                                            // shows day left in both branches.
                                            if (Integer.parseInt(set_stats_1) > 1) {
                                                if (set_stats_2.equals("day")) {
                                                    txt_challenge_remaining_days_count.setText(set_stats_1);
                                                    txt_challenge_remaining_days_title.setText("day left");
                                                } else {
                                                    txt_challenge_remaining_days_count.setText(set_stats_1);
                                                    txt_challenge_remaining_days_title.setText(set_stats_2 + "s left");
                                                }

                                            } else {
                                                if (set_stats_2.equals("day")) {
                                                    txt_challenge_remaining_days_count.setText(set_stats_1);
                                                    txt_challenge_remaining_days_title.setText("day left");
                                                } else {
                                                    txt_challenge_remaining_days_count.setText(set_stats_1);
                                                    txt_challenge_remaining_days_title.setText(set_stats_2 + " left");
                                                }

                                            }
                                        }
                                    } catch (ParseException e) {

                                        e.printStackTrace();
                                    }

                                } else {
                                    // Between 2 and 364 days the whole-day count is shown with the
                                    // plural days left, and the infinity image stays hidden.
                                    txt_challenge_remaining_days_count.setVisibility(View.VISIBLE);
                                    txt_challenge_remaining_days_count.setText(String.valueOf(num));
                                    img_infinity.setVisibility(View.GONE);
                                    txt_challenge_remaining_days_title.setText("days left");
                                }
                            } else {
                                // 365 days or more is shown as the infinity image instead of a
                                // number.
                                txt_challenge_remaining_days_count.setVisibility(View.GONE);
                                img_infinity.setVisibility(View.VISIBLE);
                            }

                            //remaining days end here
                            if (Integer.parseInt(json_challengedata.optString("like_count")) == 1) {
                                // like_count must be an integer string; exactly 1 uses the
                                // singular like resource and any other count the plural one, so 0
                                // and 3 both use the plural.
                                txt_content_like_or_not.setText(json_challengedata.optString("like_count") + getResources().getString(R.string.like));
                            } else {
                                txt_content_like_or_not.setText(json_challengedata.optString("like_count") + getResources().getString(R.string.likes));
                            }

                            // liked 0 means the user has not liked the content yet: the outline
                            // icon is shown and like_flag set true, so the next tap adds a like.
                            if (Integer.parseInt(json_challengedata.optString("liked")) == 0) {
                                txt_content_like_or_not.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_content_like_w, 0, 0, 0);
                                like_flag = true;

                            } else {
                                txt_content_like_or_not.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_like_w, 0, 0, 0);
                                like_flag = false;
                            }




                            // In this mode there is at most one option, so after the loop
                            // first_option and second_option hold that option's id and label; with
                            // no options they keep their previous values.
                            JSONArray option_array = json_challengedata.getJSONArray("options");
                            for (int option_count = 0; option_count < option_array.length(); option_count++) {
                                StringTokenizer tokens = new StringTokenizer(option_array.get(option_count).toString().replaceAll("\"", "").replaceAll("[\\(\\)\\[\\]\\{\\}]", ""), ":");
                                first_option = tokens.nextToken();
                                second_option = tokens.nextToken();


                            }
                            // Starts at 0 so the field still shows a number when no entry matches
                            // the chosen location.
                            txt_challenge_participant_at_location.setText("0");
                            try{
                                if (json_challengedata.has("participant_count_by_location")) {
                                    if (json_challengedata.isNull("participant_count_by_location")) {
                                        txt_challenge_participant_at_location.setText("0");
                                    } else {
                                        // Entries are one-key objects mapping a location id to a
                                        // count, parsed like the options: {"7":"15"} gives 7 and
                                        // 15. The entry whose id equals hospital_pref sets the
                                        // count; if several match, the last one wins.
                                        JSONArray option_list = json_challengedata.getJSONArray("participant_count_by_location");
                                        for (int option_count = 0; option_count < option_list.length(); option_count++) {
                                            StringTokenizer tokens = new StringTokenizer(option_list.get(option_count).toString().replaceAll("\"", "").replaceAll("[\\(\\)\\[\\]\\{\\}]", ""), ":");
                                            // These locals shadow the fields of the same names, so
                                            // the challenge's option kept in first_option is not
                                            // overwritten here.
                                            String first_option = tokens.nextToken();
                                            String second_option = tokens.nextToken();

                                            if (first_option.equals(hospital_pref)) {
                                                txt_challenge_participant_at_location.setText(second_option);
                                            }
                                        }
                                    }

                                } else {
                                    txt_challenge_participant_at_location.setText("0");
                                }

                                // Zero or negative totals are shown as 0. A non-numeric value
                                // throws, is reported by the outer catch, and skips the location
                                // title lookup below.
                                if (Integer.valueOf(json_challengedata.optString("participant_count"))>0){
                                    txt_challenge_participant_count.setText(json_challengedata.optString("participant_count"));
                                }else
                                {
                                    txt_challenge_participant_count.setText("0");
                                }

                                try{
                                    // With a specific location chosen its name goes into the
                                    // title; with all, the user's primary location is used
                                    // instead. If the lookup returns several rows, the last row's
                                    // name is the one shown.
                                    if(!hospital_pref.equals("all")){
                                        MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(ChallengeDetailActivity.this);
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_pref,"locationlist", "lid");
                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    // The title reads at followed by the name returned
                                                    // from removeWordsnull.
                                                    txt_challenge_participant_at_location_title.setText("at "+MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")),"Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    }else {
                                        String hospital_prime = usersession_uuidptoken.getUserDetails().get("location_primary");
                                        MyFranciscanDataHelper my_lc_data = new MyFranciscanDataHelper(ChallengeDetailActivity.this);
                                        my_lc_data.open();
                                        Cursor cursor = my_lc_data.retrieveLocationname(hospital_prime,"locationlist", "lid");
                                        if (cursor.getCount() != 0) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    txt_challenge_participant_at_location_title.setText("at "+MyFranciscanUtil.removeWordsnull(cursor.getString(cursor.getColumnIndex("name")),"Franciscan Health"));
                                                } while (cursor.moveToNext());
                                            }
                                            my_lc_data.close();
                                        }
                                        cursor.close();
                                    }

                                }catch (Exception e)
                                {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }



                            } catch (Exception e) {
                                FirebaseCrash.report(e);
                                e.printStackTrace();
                            }


                            /*Comment and participant functions*/
                            new AsyncCommentFetch().execute();
                            new AsyncParticipantFetch().execute();

                        }
                    }



                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }
            // Dismissed after the whole parse whatever its outcome, since it sits outside the try.
            pdLoading.dismiss();
        }
    }


    /**
     * Sends the challenge acceptance as a vote and, on success, opens the challenge completion
     * screen for request code 1, carrying any level-up found in the reply.
     */
    public class ChallengeAccept extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";
            try {

                // Uses the same vote endpoint as AsyncUpdate; the two differ in where option_id
                // comes from and which completion screen follows.
                URL url = new URL(getResources().getString(R.string.vote));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();
                spinner_session.getChalSpinnerLocation().get("location_list");
                // option_id and location_id are written unquoted, so option 12 at location 7 gives
                // "option_id": 12 and "location_id": 7; a null field is written as null.
                writer.write("  {\n" +
                        "    \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "    \"option_id\": " + first_option + ",\n" +
                        "    \"location_id\": " + location_id + "\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }


            } catch (IOException ex2) {
                FirebaseCrash.report(ex2);
                ex2.printStackTrace();
            }

            // Returns the empty string when the request failed, which makes JSON parsing in
            // onPostExecute throw and be reported.
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            try {

                if (result != null) {
                    JSONObject user_signup_session = new JSONObject(result);
                    // Replies without a code key are ignored silently; a code other than ok shows
                    // the server's message in a long toast.
                    if (user_signup_session.has("code")) {
                        // code is compared as an object with equals, so a numeric code never
                        // counts as ok.
                        if (user_signup_session.opt("code").equals("ok") || user_signup_session.opt("code") == "ok") {
                            // tag_content_type chooses between the activity and challenge event
                            // names; both paths log a screenView and a named accept event carrying
                            // the title.
                            if (tag_content_type.equals("a")) {
                                Bundle analytics_params = new Bundle();
                                analytics_params.putString( "screenName", "activity-accept:"+ str_title);
                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("activity", str_title);
                                mFirebaseAnalytics.logEvent("activityAccept", params);
                                /*firebase analytics end*/
                            } else if (tag_content_type.equals("c")) {
                                Bundle analytics_params = new Bundle();
                                analytics_params.putString( "screenName", "challenge-accept:"+ str_title);
                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("challenge", str_title);
                                mFirebaseAnalytics.logEvent("challengeAccept", params);
                                /*firebase analytics end*/
                            }

                            // The level-up details stay null and 0 unless the reply shows a level
                            // higher than the stored one, and only then are they added to the
                            // intent.
                            String dialog_text = null;
                            String dialog_level = null;
                            Uri uri = null;
                            int resid = 0;

                            if (user_signup_session.has("user_stats")) {
                                // The stored levels are read once before any update, so each of
                                // the three checks compares against the old values even after
                                // createLevel has stored new ones.
                                user_level_data = usersession_uuidptoken.getUserDetails();
                                JSONObject user_stats_detail = user_signup_session.getJSONObject("user_stats");

                                // A category counts as levelled up when its new level is non-empty
                                // and numerically greater than the stored one, e.g. stored 2 and
                                // reply 3. createLevel then stores all three reply levels
                                // together.
                                if (!user_stats_detail.optString("social_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("social_level");
                                    dialog_level = "Social";
                                    resid = getResources().getIdentifier(("social_" + user_stats_detail.optString("social_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }
                                // The checks run social, then health and wellness, then values,
                                // each overwriting dialog_text, dialog_level and resid, so if
                                // several rise only the last in that order is passed on: social 2
                                // to 3 plus health 4 to 5 forwards health level 5.
                                if (!user_stats_detail.optString("hw_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("hw_level");
                                   dialog_level = "Health & Wellness";
                                    // The badge drawable is looked up by name, e.g. health_5 for
                                    // level 5; getIdentifier returns 0 when no drawable has that
                                    // name.
                                    resid = getResources().getIdentifier(("health_" + user_stats_detail.optString("hw_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }
                                if (!user_stats_detail.optString("fv_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("fv_level");
                                    dialog_level = "Franciscan Values";
                                    resid = getResources().getIdentifier(("values_" + user_stats_detail.optString("fv_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    // The URI places the numeric resource id after drawable/ and
                                    // is passed on as text in challenge_dialog_uri, next to resid
                                    // itself.
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }

                            }


                                // The completion screen always gets the content id; the level
                                // extras are added only when a level rose.
                                Intent int_challengedetail = new Intent(ChallengeDetailActivity.this, ChallengeDetailCompleteActivity.class);
                                int_challengedetail.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                            if (dialog_level != null) {
                                int_challengedetail.putExtra("challenge_dialog", dialog_text);
                                int_challengedetail.putExtra("challenge_dialog_level", dialog_level);
                                int_challengedetail.putExtra("challenge_dialog_uri", String.valueOf(uri));
                                int_challengedetail.putExtra("challenge_dialog_resid", String.valueOf(resid));
                                if(set_dialog_type.trim().toLowerCase().replaceAll(" ","").equals("franciscanvalues")) {


                                    int_challengedetail.putExtra("challenge_type", set_dialog_type);
                                }else {
                                    int_challengedetail.putExtra("challenge_type", set_dialog_type);
                                }
                            }else {
                                if(set_dialog_type.trim().toLowerCase().replaceAll(" ","").equals("franciscanvalues")) {

                                    int_challengedetail.putExtra("challenge_type", set_dialog_type);
                                }else {
                                    int_challengedetail.putExtra("challenge_type", set_dialog_type);
                                }
                            }

                            // Request code 1 routes the completion screen's result through
                            // onActivityResult, which then closes this screen on OK or cancel.
                            startActivityForResult(int_challengedetail, 1);

                        } else {
                            Toast.makeText(ChallengeDetailActivity.this, user_signup_session.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts str_comment as a new comment on this content. The reply's comment list replaces the
     * current one, and any level-up is announced at once with its own dialog instead of being
     * passed to another screen.
     */
    private class AddCommentFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.add_comment));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                // Only the comment goes through JSONObject.quote, which adds the surrounding
                // quotes and escapes quotes, backslashes and control characters, so He said "hi"
                // is sent as "He said \"hi\"".
                writer.write("{\r\n" +
                        "     \"session_key\": \"" + user_register.get("session_key") + "\",\r\n" +
                        "     \"comment\": " + JSONObject.quote(str_comment) + " ,\r\n" +
                        "     \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + "\r\n" +
                        " }");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result != null) {
                try {
                    // The comment analytics use activityComment for type a and challengeComment
                    // for type c, each carrying the title.
                    if (tag_content_type.equals("a")) {
                        /*firebase analytics*/
                        Bundle params = new Bundle();
                        params.putString("activity", str_title);
                        mFirebaseAnalytics.logEvent("activityComment", params);
                        /*firebase analytics end*/
                    } else if (tag_content_type.equals("c")) {
                        /*firebase analytics*/
                        Bundle params = new Bundle();
                        params.putString("challenge", str_title);
                        mFirebaseAnalytics.logEvent("challengeComment", params);
                        /*firebase analytics end*/
                    }

                    // The list is emptied before parsing because the reply is used as the whole
                    // comment list, not just the new comment.
                    cmnt_data.clear();
                    JSONObject comment_response = new JSONObject(result);
                    if (comment_response.has("comments")) {
                        JSONArray json_commentarray = comment_response.optJSONArray("comments");
                        if (json_commentarray.length() > 0) {
                            for (int comment_count = 0; comment_count < json_commentarray.length(); comment_count++) {
                                JSONObject json_challengedata = json_commentarray.getJSONObject(comment_count);
                                ActivityStreamModel comment_itm = new ActivityStreamModel();
                                comment_itm.setId(json_challengedata.optString("id"));
                                comment_itm.setUserId(json_challengedata.optString("user_id"));
                                comment_itm.setObjectTitle(json_challengedata.optString("comment"));
                                comment_itm.setUserName(json_challengedata.optString("user_name"));
                                comment_itm.setUserAvatar(json_challengedata.optString("user_avatar"));
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // Comment times are read as UTC yyyy-MM-dd HH:mm:ss and turned
                                    // into relative text by getTimeAgo; an unparsable time is
                                    // reported and the row keeps no time.
                                    Date date = sdf.parse(json_challengedata.optString("time"));
                                    long timeInMilliseconds = date.getTime();
                                    //dynamic time
                                    comment_itm.setTime(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));
                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }
                                cmnt_data.add(comment_itm);

                            }

                            /*Leveling up from comment*/
                            if(comment_response.has("user_stats")){

                                // This level-up handling sits inside the non-empty branch, so it
                                // runs only when the reply lists at least one comment.
                                HashMap<String, String> user_level_data = usersession_uuidptoken.getUserDetails();
                                JSONObject user_stats_detail = comment_response.getJSONObject("user_stats");

                                // Each raised category shows its own dialog at once, so two raised
                                // levels show two dialogs. Badge names use the _d_ variants, e.g.
                                // social_d_3 for social level 3.
                                if (!user_stats_detail.optString("social_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));

                                    int resID = getResources().getIdentifier(("social_d_"+user_stats_detail.optString("social_level")).trim() , "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() +"/drawable/"+resID);

                                    // The dialog is shown over this activity with the level text,
                                    // category name, badge URI and resource id.
                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("social_level"), "Social", uri, resID);
                                }
                                if (!user_stats_detail.optString("hw_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    int resID = getResources().getIdentifier(("health_d_"+user_stats_detail.optString("hw_level")).trim() , "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() +"/drawable/"+resID);

                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("hw_level"), "Health & Wellness", uri, resID);
                                }
                                if (!user_stats_detail.optString("fv_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));


                                    int resID = getResources().getIdentifier(("values_d_"+user_stats_detail.optString("fv_level")).trim() , "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() +"/drawable/"+resID);

                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("fv_level"), "Francisacn Values", uri, resID);
                                }

                            }
                            /*end*/

                            cmnt_adapter = new ChallengeCommentArrayAdapter(ChallengeDetailActivity.this, R.layout.activity_stream_list_item, cmnt_data);
                            // A new adapter is set over the refilled list and notified, then the
                            // list height is recomputed for the new row count through the shared
                            // helper.
                            lv_comments.setAdapter(cmnt_adapter);
                            cmnt_adapter.notifyDataSetChanged();
                            MyFranciscanUtil.setListViewHeightBasedOnChildren(lv_comments);
                        }
                        }
                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * Loads the first five participants (page 1, page size 5) into a horizontal strip; the strip
     * is hidden when the reply has no participants key or an empty list.
     */
    private class AsyncParticipantFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.get_participants));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                // content_id is unquoted as in AsyncFetch; page_no and page_size are fixed, so at
                // most five participants are ever requested.
                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "  \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + ",\n" +
                        "  \"page_no\": 1,\n" +
                        "  \"page_size\": 5\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The shared loading dialog is dismissed before parsing, whatever the reply contains.
            pdLoading.dismiss();
            if (result != null) {
                try {
                    JSONObject comment_response = new JSONObject(result);
                    if (comment_response.has("participants")) {
                        JSONArray json_commentarray = comment_response.optJSONArray("participants");
                        // A missing or empty participant list hides the strip.
                        if(json_commentarray != null && json_commentarray.length() >0){
                        for (int comment_count = 0; comment_count < json_commentarray.length(); comment_count++) {
                            JSONObject json_challengedata = json_commentarray.getJSONObject(comment_count);
                            ActivityStreamModel comment_itm = new ActivityStreamModel();
                            comment_itm.setId(json_challengedata.optString("id"));
                            comment_itm.setUserId(json_challengedata.optString("user_id"));
                            comment_itm.setObjectTitle(json_challengedata.optString("comment"));
                            comment_itm.setUserName(json_challengedata.optString("user_name"));
                            comment_itm.setUserAvatar(json_challengedata.optString("user_avatar"));
                            // Rows are appended to chl_part_data, so each run adds to whatever
                            // earlier runs left in the list.
                            chl_part_data.add(comment_itm);
                        }
                        // A horizontal LinearLayoutManager lays the participants out side by side;
                        // the adapter is rebuilt over the whole list on each run.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ChallengeDetailActivity.this,LinearLayoutManager.HORIZONTAL, false);
                        list_accepted_challenge_user.setLayoutManager(layoutManager);
                        chl_part_adapter = new ChallengeParticipantArrayAdapter(ChallengeDetailActivity.this, chl_part_data);
                            list_accepted_challenge_user.setAdapter(chl_part_adapter);
                        list_accepted_challenge_user.setHorizontalScrollBarEnabled(true);
                        ll_accepted_challenge.setVisibility(View.VISIBLE);
                    }else {
                            ll_accepted_challenge.setVisibility(View.GONE);
                        }
                    }else{
                        ll_accepted_challenge.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads page 1 of the content's comments and appends them to cmnt_data before showing them; it
     * is started once for each challenge-mode parse in AsyncFetch.
     */
    private class AsyncCommentFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared dialog; if it is already showing, this call keeps it up until a
            // dismiss.
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.get_comment));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                // Only page 1 is requested, and no code here asks for later pages.
                writer.write("  {\n" +
                        "    \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "    \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + ",\n" +
                        "    \"page_no\": 1\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            pdLoading.dismiss();
            if (result != null) {
                try {
                    JSONObject comment_response = new JSONObject(result);
                    if (comment_response.has("comments")) {
                        JSONArray json_commentarray = comment_response.optJSONArray("comments");
                        // An empty comment array leaves the list and its adapter as they were.
                        if(json_commentarray.length() >0) {
                            for (int comment_count = 0; comment_count < json_commentarray.length(); comment_count++) {
                                JSONObject json_challengedata = json_commentarray.getJSONObject(comment_count);
                                ActivityStreamModel comment_itm = new ActivityStreamModel();
                                comment_itm.setId(json_challengedata.optString("id"));
                                comment_itm.setUserId(json_challengedata.optString("user_id"));
                                comment_itm.setObjectTitle(json_challengedata.optString("comment"));
                                comment_itm.setUserName(json_challengedata.optString("user_name"));
                                comment_itm.setUserAvatar(json_challengedata.optString("user_avatar"));



                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date = sdf.parse(json_challengedata.optString("time"));
                                    long timeInMilliseconds = date.getTime();
                                    //dynamic time
                                    comment_itm.setTime(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));
                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }


                                // These rows also carry the liked value from the reply, which the
                                // rows built after posting a comment do not set.
                                comment_itm.setLiked(json_challengedata.optString("liked"));
                                cmnt_data.add(comment_itm);

                            }

                            // The adapter is replaced rather than notified, and the list height is
                            // recomputed for the rows now in cmnt_data.
                            cmnt_adapter = new ChallengeCommentArrayAdapter(ChallengeDetailActivity.this, R.layout.activity_stream_list_item, cmnt_data);
                            lv_comments.setAdapter(cmnt_adapter);
                            MyFranciscanUtil.setListViewHeightBasedOnChildren(lv_comments);
                        }
                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }

            }
        }
    }



    /**
     * Sends the same page-1 comment request as AsyncCommentFetch and handles the reply the same
     * way, appending rows with their liked value to cmnt_data and resizing the list.
     */
    private class PullAsyncCommentFetch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdLoading.setMessage("Loading...");
            pdLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.get_comment));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                writer.write("  {\n" +
                        "    \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "    \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + ",\n" +
                        "    \"page_no\": 1\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            pdLoading.dismiss();
            if (result != null) {
                try {
                    JSONObject comment_response = new JSONObject(result);
                    if (comment_response.has("comments")) {
                        JSONArray json_commentarray = comment_response.optJSONArray("comments");
                        if(json_commentarray.length() >0) {
                            for (int comment_count = 0; comment_count < json_commentarray.length(); comment_count++) {
                                JSONObject json_challengedata = json_commentarray.getJSONObject(comment_count);
                                ActivityStreamModel comment_itm = new ActivityStreamModel();
                                comment_itm.setId(json_challengedata.optString("id"));
                                comment_itm.setUserId(json_challengedata.optString("user_id"));
                                comment_itm.setObjectTitle(json_challengedata.optString("comment"));
                                comment_itm.setUserName(json_challengedata.optString("user_name"));
                                comment_itm.setUserAvatar(json_challengedata.optString("user_avatar"));
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    Date date = sdf.parse(json_challengedata.optString("time"));
                                    long timeInMilliseconds = date.getTime();
                                    //dynamic time
                                    comment_itm.setTime(MyFranciscanUtil.getTimeAgo(timeInMilliseconds));
                                } catch (ParseException e) {
                                    FirebaseCrash.report(e);
                                    e.printStackTrace();
                                }
                                comment_itm.setLiked(json_challengedata.optString("liked"));
                                // Appends to the shared list without clearing it first, the same
                                // as AsyncCommentFetch.
                                cmnt_data.add(comment_itm);

                            }

                            cmnt_adapter = new ChallengeCommentArrayAdapter(ChallengeDetailActivity.this, R.layout.activity_stream_list_item, cmnt_data);
                            lv_comments.setAdapter(cmnt_adapter);

                            MyFranciscanUtil.setListViewHeightBasedOnChildren(lv_comments);
                        }
                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }

            }
        }
    }



    /**
     * Adds the user's like to this content and, on an ok reply, updates like_flag, the like count
     * text and any level-up dialogs.
     */
    public class AddLikeAsyncFetch extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            InputStream inputStream;
            try {

                URL url = new URL(getResources().getString(R.string.add_like));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();


                    // object_id is sent as a quoted string and object_title through
                    // JSONObject.quote, so quotes and backslashes in the title are escaped.
                    writer.write("{\n" +
                            "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                            "   \"object_type\": \"content\",\n" +
                            "   \"object_id\": \"" + str_id + "\",\n" +
                            "   \"object_title\": " + JSONObject.quote(new String(str_title.getBytes(), "UTF-8")) + "\n" +
                            "}");


                writer.flush();
                writer.close();
                outputStream.close();

                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final String result) {
            try {

                if (result != null) {
                    JSONObject userresponse = new JSONObject(result);
                    if (userresponse.has("code")) {
                        // Only an ok code changes any state; other replies leave like_flag and the
                        // count text as they were.
                        if (userresponse.getString("code").equals("ok")) {
                            if (tag_content_type.equals("a")) {
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("activity", str_title);
                                mFirebaseAnalytics.logEvent("activityLike", params);
                                /*firebase analytics end*/
                            } else if (tag_content_type.equals("c")) {
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("challenge", str_title);
                                mFirebaseAnalytics.logEvent("challengeLike", params);
                                /*firebase analytics end*/
                            }
                            // like_flag false makes the next tap on the like view remove the like.
                            like_flag = false;
                            // count is the server's new total; 1 uses the singular string and any
                            // other value the plural.
                            if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                txt_content_like_or_not.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                            } else {
                                txt_content_like_or_not.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                            }

                            /*leveling up from like*/
                            if (userresponse.has("user_stats")) {
                                // Same level-up rules as for comments: each raised category is
                                // stored with createLevel and announced with its own dialog,
                                // compared against levels read once before any update.
                                HashMap<String, String> user_level_data = usersession_uuidptoken.getUserDetails();
                                JSONObject user_stats_detail = userresponse.getJSONObject("user_stats");

                                if (!user_stats_detail.optString("social_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));

                                    int resID = getResources().getIdentifier(("social_d_" + user_stats_detail.optString("social_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);

                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("social_level"), "Social", uri, resID);
                                }
                                if (!user_stats_detail.optString("hw_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    int resID = getResources().getIdentifier(("health_d_" + user_stats_detail.optString("hw_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);

                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("hw_level"), "Health & Wellness", uri, resID);
                                }
                                if (!user_stats_detail.optString("fv_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));


                                    int resID = getResources().getIdentifier(("values_d_" + user_stats_detail.optString("fv_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resID);

                                    AlertDialogUtil.showDialog(ChallengeDetailActivity.this, "Level " + user_stats_detail.optString("fv_level"), "Francisacn Values", uri, resID);

                                }
                            }

                        }

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrash.report(e);
            }
        }
    }

    /**
     * Removes the user's like. The body names the content by type and id only, and the reply
     * updates just like_flag and the count, with no analytics or level-up handling.
     */
    public class RemoveLikeAsyncFetch extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.remove_like));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                writer.write("{\n" +
                        "  \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "   \"object_type\": \"content\",\n" +
                        "   \"object_id\": \"" + str_id + "\"\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result != null) {
                JSONObject userresponse = null;
                try {
                    userresponse = new JSONObject(result);
                    if (userresponse.has("code")) {

                        if (userresponse.getString("code").equals("ok")) {

                            // like_flag true makes the next tap on the like view add a like again.
                            like_flag = true;
                            if (Integer.parseInt(userresponse.getString("count")) == 1) {
                                txt_content_like_or_not.setText(userresponse.getString("count") + getResources().getString(R.string.like));
                            } else {
                                txt_content_like_or_not.setText(userresponse.getString("count") + getResources().getString(R.string.likes));
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseCrash.report(e);
                }

            }
        }
    }


    /**
     * Asks the server whether the user may still vote on this content and sets the screen
     * accordingly; it runs on every onResume.
     */
    public class ChallengeAcceptorNot extends
            AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.is_votable));
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(
                        urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken
                        .getUserDetails();
                // The body matches AsyncFetch's: session key quoted, content id unquoted.
                writer.write("{\n" +
                        "    \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "    \"content_id\": " + getIntent().getSerializableExtra("challenge_content") + "\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String temp;

                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;

                }

            } catch (IOException ex) {
                FirebaseCrash.report(ex);
                ex.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {

            if (result != null) {
                try {
                    JSONObject user_signup_session = new JSONObject(result);
                    if (user_signup_session.has("code")) {
                        // As in ChallengeAccept, the code is compared as an object, so only the
                        // string ok takes the success path.
                        if (user_signup_session.opt("code").equals("ok")
                                || user_signup_session.opt("code") == "ok") {
                            // votable 1 makes the accept button clickable in challenge mode; in
                            // survey mode nothing changes, so the survey stays answerable.
                            if (user_signup_session.opt("votable").toString().equals("1")) {
                                if ("1".equals(challenge_type)) {
                                    btn_challange_accepting.setClickable(true);

                                }
                            } else {
                                // A survey that can no longer be voted on goes straight to the
                                // survey completion screen for request code 1; a challenge instead
                                // shows COMPLETED on a button that no longer responds to taps.
                                if ("0".equals(challenge_type)) {
                                    Intent int_surveycomplete = new Intent(ChallengeDetailActivity.this, ChallengeSurveyCompleteActivity.class);
                                    int_surveycomplete.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                                    startActivityForResult(int_surveycomplete, 1);
                                }else {

                                    btn_challange_accepting.setText("COMPLETED");
                                    btn_challange_accepting.setClickable(false);
                                }
                            }
                        } else {
                            // Any code other than ok is shown as Error:, the code, three dashes
                            // and the message, in a long toast.
                            Toast.makeText(ChallengeDetailActivity.this, "Error:" + user_signup_session.opt("code") + "---" + user_signup_session.opt("message"), Toast.LENGTH_LONG).show();
                        }

                    }

                } catch (JSONException e) {
                    FirebaseCrash.report(e);
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Submits the survey answer as a vote and, on success, opens the survey completion screen for
     * request code 1 with any level-up found in the reply.
     */
    private class AsyncUpdate extends AsyncTask<Object, Object, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = "";
            try {

                URL url = new URL(getResources().getString(R.string.vote));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("POST");

                OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "utf-8"));
                HashMap<String, String> user_register = usersession_uuidptoken.getUserDetails();

                // option_id is the static SurveyArrayAdapter.surveykey chosen in the survey list
                // and location_id the chosen location; both are written unquoted.
                writer.write("  {\n" +
                        "    \"session_key\": \"" + user_register.get("session_key") + "\",\n" +
                        "    \"option_id\": " + SurveyArrayAdapter.surveykey.toString() + ",\n" +
                        "    \"location_id\": " + location_id + "\n" +
                        "}");

                writer.flush();
                writer.close();
                outputStream.close();
                InputStream inputStream;
                // get stream
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) throw new IOException("HTTP " + urlConnection.getResponseCode() + " with no body");
                // parsing incoming data
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    response += temp;
                }


            } catch (IOException ex2) {
                FirebaseCrash.report(ex2);
                ex2.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            try {

                if (result != null) {
                    JSONObject user_signup_session = new JSONObject(result);
                    if (user_signup_session.has("code")) {
                        // Same success handling as ChallengeAccept: analytics by tag_content_type,
                        // then at most one level-up passed on, with later categories overriding
                        // earlier ones.
                        if(user_signup_session.opt("code").equals("ok") || user_signup_session.opt("code") == "ok") {
                            if (tag_content_type.equals("a")) {
                                Bundle analytics_params = new Bundle();
                                analytics_params.putString( "screenName", "activity-accept:"+ str_title);
                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("activity", str_title);
                                mFirebaseAnalytics.logEvent("activityAccept", params);
                                /*firebase analytics end*/
                            } else if (tag_content_type.equals("c")) {
                                Bundle analytics_params = new Bundle();
                                analytics_params.putString( "screenName", "challenge-accept:"+ str_title);
                                mFirebaseAnalytics.logEvent("screenView", analytics_params);
                                /*firebase analytics*/
                                Bundle params = new Bundle();
                                params.putString("challenge", str_title);
                                mFirebaseAnalytics.logEvent("challengeAccept", params);
                                /*firebase analytics end*/
                            }

                            String dialog_text = null;
                            String dialog_level = null;
                            Uri uri = null;
                            int resid = 0;

                            if (user_signup_session.has("user_stats")) {

                                // Stored levels are read once, before any createLevel call, so
                                // every check compares with the old values.
                                HashMap<String, String> user_level_data = usersession_uuidptoken.getUserDetails();
                                JSONObject user_stats_detail = user_signup_session.getJSONObject("user_stats");

                                if (!user_stats_detail.optString("social_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("social_level")) > Integer.parseInt(user_level_data.get("sc_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("social_level");
                                    dialog_level = "Social";
                                    resid = getResources().getIdentifier(("social_" + user_stats_detail.optString("social_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }
                                if (!user_stats_detail.optString("hw_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("hw_level")) > Integer.parseInt(user_level_data.get("hw_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("hw_level");
                                    dialog_level = "Health & Wellness";
                                    resid = getResources().getIdentifier(("health_" + user_stats_detail.optString("hw_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }
                                if (!user_stats_detail.optString("fv_level").isEmpty() && Integer.parseInt(user_stats_detail.optString("fv_level")) > Integer.parseInt(user_level_data.get("fv_level"))) {
                                    usersession_uuidptoken.createLevel(user_stats_detail.optString("hw_level"), user_stats_detail.optString("fv_level"), user_stats_detail.optString("social_level"));
                                    /*Alert Dialog assigning to levels*/
                                    dialog_text = "Level " + user_stats_detail.optString("fv_level");
                                    dialog_level = "Franciscan Values";
                                    resid = getResources().getIdentifier(("values_" + user_stats_detail.optString("fv_level")).trim(), "drawable", getApplicationContext().getPackageName());
                                    uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/drawable/" + resid);

                                }

                            }


                            // Level extras are added only when a category rose; unlike
                            // ChallengeAccept, no challenge_type extra is sent here.
                            Intent int_surveycomplete = new Intent(ChallengeDetailActivity.this, ChallengeSurveyCompleteActivity.class);
                            int_surveycomplete.putExtra("challenge_content", getIntent().getSerializableExtra("challenge_content"));
                            if (dialog_level != null) {
                                int_surveycomplete.putExtra("challenge_dialog", dialog_text);
                                int_surveycomplete.putExtra("challenge_dialog_level", dialog_level);
                                int_surveycomplete.putExtra("challenge_dialog_uri", String.valueOf(uri));
                                int_surveycomplete.putExtra("challenge_dialog_resid", String.valueOf(resid));
                            }
                            // The survey completion result comes back through onActivityResult
                            // with request code 1, which then closes this screen on OK or cancel.
                            startActivityForResult(int_surveycomplete, 1);

                        } else {
                            // Errors show the code and message as Error:, the code, three dashes
                            // and the message.
                            Toast.makeText(ChallengeDetailActivity.this, "Error:" + user_signup_session.opt("code") + "---" + user_signup_session.opt("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }


}
