package org.pririnex.myfranciscanapp.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Holds the login session, signup progress and notification settings in one preferences file. Many
 * TEMP keys share their string with the login keys: first_name, last_name, email, is_ce, is_fpn
 * and the location, job and service line keys. A temp write therefore overwrites the logged-in
 * value, and the reverse.
 */
public class UserSessionManager {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    private static final String PREFER_NAME = "iamfranciscan";
    private static final String IS_USER_LOGIN = "isfranciscanlogedin";
    public static final String KEY_USERSESSIONKEY = "session_key";
    public static final String KEY_USERID = "id";
    public static final String KEY_USERFIRSTNAME = "first_name";
    public static final String KEY_USERLASTNAME = "last_name";
    private static final String KEY_USEREMAIL = "email";
    public static final String KEY_USERACTIVATED = "activated";
    public static final String KEY_USERISCE = "is_ce";
    public static final String KEY_USERISFPN = "is_fpn";
    private static final String KEY_USERURL = "url";
    public static final String KEY_USERLOCATIONLIST = "location_list";
    public static final String KEY_USERLOCATIONPRIMARY = "location_primary";
    public static final String KEY_USERJOBLIST = "job_list";
    public static final String KEY_USERJOBPRIMARY = "job_primary";
    private static final String KEY_USERSERVICELINELIST = "serviceline_list";
    private static final String KEY_USERSERVICELINEPRIMARY = "serviceline_primary";
    public static final String KEY_USER_HW_LEVEL = "hw_level";
    public static final String KEY_USER_FV_LEVEL = "fv_level";
    public static final String KEY_USER_SC_LEVEL = "sc_level";
    public static final String KEY_USER_AN_LEVEL = "allow_notifications";
    /**
     * These keys are private instance fields, usable only inside this class. Their strings must
     * stay as they are for saved values to be found.
     */
    private String KEY_USER_FVC_LEVEL = "franciscan_value_challenges";
    private String KEY_USER_HWC_LEVEL = "health_wellness_challenges";
    public static final String KEY_USER_MSG_LEVEL = "messages";

    //temp
    public static final String KEY_TEMP_USERPSWDSET = "is_pswd_set";
    /**
     * uuid and ptoken are never removed here. Login and logout leave them in place.
     */
    public static final String KEY_TEMP_UUID = "uuid";
    public static final String KEY_TEMP_PTOKEN = "ptoken";
    private static final String KEY_TEMP_IMAGECODE = "imagecode";
    public static final String KEY_TEMP_IMAGEMD5 = "imagemd5";
    private static final String KEY_TEMP_IMAGEURL = "imageurl";
    public static final String KEY_TEMP_USERFBID = "facebookid";
    public static final String KEY_TEMP_USERFIRSTNAME = "first_name";
    public static final String KEY_TEMP_USERLASTNAME = "last_name";
    public static final String KEY_TEMP_USEREMAIL = "email";
    public static final String KEY_TEMP_USERPSWD = "password";
    public static final String KEY_TEMP_USERISCE = "is_ce";
    public static final String KEY_TEMP_USERISFPN = "is_fpn";
    public static final String KEY_TEMP_SIGNUP = "signup";
    public static final String KEY_TEMP_USERLOCATIONLIST = "location_list";
    public static final String KEY_TEMP_USERLOCATIONPRIMARY = "location_primary";
    public static final String KEY_TEMP_USERJOBLIST = "job_list";
    public static final String KEY_TEMP_USERJOBPRIMARY = "job_primary";
    public static final String KEY_TEMP_USERSERVICELINELIST = "serviceline_list";
    public static final String KEY_TEMP_USERSERVICELINEPRIMARY = "serviceline_primary";

    /**
     * Each instance gets its own editor on the same file, so writes from any instance land in the
     * same store.
     */
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Passing null for a level removes that key, and getUserDetails then returns null for it.
     */
    public void createLevel(String userHwLevel, String userFvLevel, String userScLevel) {
        editor.putString(KEY_USER_HW_LEVEL, userHwLevel); // user health and wellness level
        editor.putString(KEY_USER_FV_LEVEL, userFvLevel); // user franciscan value
        editor.putString(KEY_USER_SC_LEVEL, userScLevel); // user spiritual care
        // commit changes
        editor.apply();
    }

    /**
     * All values are strings. The stored form of the allow and challenge flags is up to the
     * caller.
     */
    public void createNotification(String userAllowNotifications, String userFvcLevel, String userHwcLevel, String userUnreadMessages) {
        editor.putString(KEY_USER_AN_LEVEL, userAllowNotifications); // user allow notifications
        editor.putString(KEY_USER_FVC_LEVEL, userFvcLevel); // user franciscan value challenge notifications
        editor.putString(KEY_USER_HWC_LEVEL, userHwcLevel); // user health and wellness challenge notifications
        editor.putString(KEY_USER_MSG_LEVEL, userUnreadMessages); // user message notifications
        // commit changes
        editor.apply();
    }

    /**
     * Temp Create User Session Facebook
     * */
    public void createTempUserFBProfile(String userEmail, String userFacebookID, String userFirstName, String userLastName) {
        // Because the keys are shared, this also overwrites first_name, last_name and email of a
        // logged-in user.
        editor.putString(KEY_TEMP_USERFBID, userFacebookID); //facebookid
        editor.putString(KEY_TEMP_USEREMAIL, userEmail); //email
        editor.putString(KEY_TEMP_USERFIRSTNAME, userFirstName); //first_name
        editor.putString(KEY_TEMP_USERLASTNAME, userLastName); //last_name
        // commit changes
        editor.apply();
    }

    /**
     * Temp Create User Session Profile Image
     * */
    public void createTempUserProfileImage(String userImgMd5, String userImgCode,  String userImgUrl) {
        editor.putString(KEY_TEMP_IMAGEMD5, userImgMd5); //imagemd5
        editor.putString(KEY_TEMP_IMAGECODE, userImgCode); //imagecode
        editor.putString(KEY_TEMP_IMAGEURL, userImgUrl); //imageurl
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session Profile
     * */
    public void createTempUserProfile(String userFirstName, String userLastName, String userEmail, String userFacebookID, String userPassword) {
        editor.putString(KEY_TEMP_USERFIRSTNAME, userFirstName); //first_name
        editor.putString(KEY_TEMP_USERLASTNAME, userLastName); //last_name
        editor.putString(KEY_TEMP_USEREMAIL, userEmail); //email
        editor.putString(KEY_TEMP_USERFBID, userFacebookID); //facebookid
        // The password stays stored until createUserLoginSession removes it.
        editor.putString(KEY_TEMP_USERPSWD, userPassword); //password
        // commit changes
        editor.apply();
    }

    /**
     * Temp Create User Session is_ce and is_fpn
     * */
    public void createTempUserCORPFPN(String userCORP, String userFPN) {
        editor.putString(KEY_TEMP_USERISCE, userCORP); //is_ce
        editor.putString(KEY_TEMP_USERISFPN, userFPN); //is_fpn
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session user_signup
     * */
    public void createTempUserSignup(String usersignup) {
        editor.putString(KEY_TEMP_SIGNUP, usersignup); //signup
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session location list and primary location
     * */
    public void createTempUserHospital(String userLocationList, String userLocationPrimary) {
        editor.putString(KEY_TEMP_USERLOCATIONLIST, userLocationList); //location_list
        editor.putString(KEY_TEMP_USERLOCATIONPRIMARY, userLocationPrimary); //location_primary
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session job list and primary job
     * */
    public void createTempUserJobs(String userJobList, String userJobListPrimary) {
        editor.putString(KEY_TEMP_USERJOBLIST, userJobList); //job_list
        editor.putString(KEY_TEMP_USERJOBPRIMARY, userJobListPrimary); //job_primary
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session service line list and primary service line
     * */
    public void createTempUserService(String userServiceList, String userServiceListPrimary) {
        editor.putString(KEY_TEMP_USERSERVICELINELIST, userServiceList); //serviceline_list
        editor.putString(KEY_TEMP_USERSERVICELINEPRIMARY, userServiceListPrimary); //serviceline_primary
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session job list and primary job
     * */
    public void createTempUserJob(String userJobList, String userJobListPrimary) {
        // Writes the same keys, in the same way, as createTempUserJobs.
        editor.putString(KEY_TEMP_USERJOBLIST, userJobList); //job_list
        editor.putString(KEY_TEMP_USERJOBPRIMARY, userJobListPrimary); //job_primary
        editor.apply(); // commit changes
    }

    /**
     * Temp Create User Session uuid and ptoken
     * */
    public void createTempUserUUIDPTOKEN(String userUUID, String userPToken) {
        editor.putString(KEY_TEMP_UUID, userUUID); //uuid
        editor.putString(KEY_TEMP_PTOKEN, userPToken); //ptoken
        // commit changes
        editor.apply();
    }

    /**
     * Create User Login Session
     * */
    public void createUserLoginSession(String userToken, String userID, String userFirstName, String userLastName, String userEmail, String userActivated, String userCORP, String userFPN, String userImageURL, String userLocationList, String userLocationPrimary, String userJobList, String userJobListPrimary, String userServiceList, String userServiceListPrimary) {
        // The flag and the profile values are committed together by the single apply below. Logout
        // only resets this flag; the session key and profile stay stored.
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_USERSESSIONKEY, userToken); //session_key
        editor.putString(KEY_USERID, userID); //id
        editor.putString(KEY_USERFIRSTNAME, userFirstName); //first_name
        editor.putString(KEY_USERLASTNAME, userLastName); //last_name
        editor.putString(KEY_USEREMAIL, userEmail); //email
        editor.putString(KEY_USERACTIVATED, userActivated); //activated
        editor.putString(KEY_USERISCE, userCORP); //is_ce
        editor.putString(KEY_USERISFPN, userFPN); //is_fpn
        // The profile image URL goes under "url", a different key from the temp "imageurl".
        editor.putString(KEY_USERURL, userImageURL); //url
        editor.putString(KEY_USERLOCATIONLIST, userLocationList); //location_list
        editor.putString(KEY_USERLOCATIONPRIMARY, userLocationPrimary); //location_primary
        editor.putString(KEY_USERJOBLIST, userJobList); //job_list
        editor.putString(KEY_USERJOBPRIMARY, userJobListPrimary); //job_primary
        editor.putString(KEY_USERSERVICELINELIST, userServiceList); //serviceline_list
        editor.putString(KEY_USERSERVICELINEPRIMARY, userServiceListPrimary); //serviceline_primary
        editor.remove(KEY_TEMP_USERPSWD); // the signup password is not kept once signed in
        editor.apply();
    }

    /**
     * Temp Get User Session Data
     * */
    public HashMap<String, String> getTempUserDetails(){
        // Keys never written map to null. Shared keys return whichever write came last, temp or
        // login. The password is null after login.
        HashMap<String, String> tempuser = new HashMap<String, String>();
        // user uuid
        tempuser.put(KEY_TEMP_UUID, pref.getString(KEY_TEMP_UUID, null)); //uuid
        // user ptoken
        tempuser.put(KEY_TEMP_PTOKEN, pref.getString(KEY_TEMP_PTOKEN, null)); //ptoken
        // user profile image md5
        tempuser.put(KEY_TEMP_IMAGEMD5, pref.getString(KEY_TEMP_IMAGEMD5, null)); //imagemd5
        // user profile image code
        tempuser.put(KEY_TEMP_IMAGECODE, pref.getString(KEY_TEMP_IMAGECODE, null)); //imagecode
        // user profile image url
        tempuser.put(KEY_TEMP_IMAGEURL, pref.getString(KEY_TEMP_IMAGEURL, null)); //imageurl
        // user firstname
        tempuser.put(KEY_TEMP_USERFIRSTNAME, pref.getString(KEY_TEMP_USERFIRSTNAME, null)); //first_name
        // user lastname
        tempuser.put(KEY_TEMP_USERLASTNAME, pref.getString(KEY_TEMP_USERLASTNAME, null)); //last_name
        // user email
        tempuser.put(KEY_TEMP_USEREMAIL, pref.getString(KEY_TEMP_USEREMAIL, null)); //email
        // user facebookID
        tempuser.put(KEY_TEMP_USERFBID, pref.getString(KEY_TEMP_USERFBID, null)); //facebookid
        // user password
        tempuser.put(KEY_TEMP_USERPSWD, pref.getString(KEY_TEMP_USERPSWD, null)); //password
        // user corp
        tempuser.put(KEY_TEMP_USERISCE, pref.getString(KEY_TEMP_USERISCE, null)); //is_ce
        // user fpn
        tempuser.put(KEY_TEMP_USERISFPN, pref.getString(KEY_TEMP_USERISFPN, null)); //is_fpn
        // user signup
        tempuser.put(KEY_TEMP_SIGNUP, pref.getString(KEY_TEMP_SIGNUP, null)); //signup
        // user location list
        tempuser.put(KEY_TEMP_USERLOCATIONLIST, pref.getString(KEY_TEMP_USERLOCATIONLIST, null)); //location_list
        // user location primary
        tempuser.put(KEY_TEMP_USERLOCATIONPRIMARY, pref.getString(KEY_TEMP_USERLOCATIONPRIMARY, null)); //location_primary
        // user job list
        tempuser.put(KEY_TEMP_USERJOBLIST, pref.getString(KEY_TEMP_USERJOBLIST, null)); //job_list
        // user job primary
        tempuser.put(KEY_TEMP_USERJOBPRIMARY, pref.getString(KEY_TEMP_USERJOBPRIMARY, null)); //job_primary
        // user service list
        tempuser.put(KEY_TEMP_USERSERVICELINELIST, pref.getString(KEY_TEMP_USERSERVICELINELIST, null)); //serviceline_list
        // user service primary
        tempuser.put(KEY_TEMP_USERSERVICELINEPRIMARY, pref.getString(KEY_TEMP_USERSERVICELINEPRIMARY, null)); //serviceline_primary

        return tempuser;
    }

    /**
     * Get User Session Data
     * */
    public HashMap<String, String> getUserDetails(){
        // Covers the login profile plus the levels and notification settings. Keys never written
        // map to null.
        HashMap<String, String> user = new HashMap<String, String>();
        // user session key
        user.put(KEY_USERSESSIONKEY, pref.getString(KEY_USERSESSIONKEY, null)); //session_key
        // user id
        user.put(KEY_USERID, pref.getString(KEY_USERID, null)); //id
        // user first name
        user.put(KEY_USERFIRSTNAME, pref.getString(KEY_USERFIRSTNAME, null)); //first_name
        // user last name
        user.put(KEY_USERLASTNAME, pref.getString(KEY_USERLASTNAME, null)); //last_name
        // user email
        user.put(KEY_USEREMAIL, pref.getString(KEY_USEREMAIL, null)); //email
        // user activated
        user.put(KEY_USERACTIVATED, pref.getString(KEY_USERACTIVATED, null)); //activated
        // user ce
        user.put(KEY_USERISCE, pref.getString(KEY_USERISCE, null)); //is_ce
        // user fpn
        user.put(KEY_USERISFPN, pref.getString(KEY_USERISFPN, null)); //is_fpn
        // user profile url
        user.put(KEY_USERURL, pref.getString(KEY_USERURL, null)); //url
        // user location list
        user.put(KEY_USERLOCATIONLIST, pref.getString(KEY_USERLOCATIONLIST, null)); //location_list
        // user location primary
        user.put(KEY_USERLOCATIONPRIMARY, pref.getString(KEY_USERLOCATIONPRIMARY, null)); //location_primary
        // user job list
        user.put(KEY_USERJOBLIST, pref.getString(KEY_USERJOBLIST, null)); //job_list
        // user job primary
        user.put(KEY_USERJOBPRIMARY, pref.getString(KEY_USERJOBPRIMARY, null)); //job_primary
        // user service list
        user.put(KEY_USERSERVICELINELIST, pref.getString(KEY_USERSERVICELINELIST, null)); //serviceline_list
        // user service primary
        user.put(KEY_USERSERVICELINEPRIMARY, pref.getString(KEY_USERSERVICELINEPRIMARY, null)); //serviceline_primary
        // user health and wellness level
        user.put(KEY_USER_HW_LEVEL, pref.getString(KEY_USER_HW_LEVEL, null)); //hw_level
        // user franciscan value level
        user.put(KEY_USER_FV_LEVEL, pref.getString(KEY_USER_FV_LEVEL, null)); //fv_level
        // user spiritual levels
        user.put(KEY_USER_SC_LEVEL, pref.getString(KEY_USER_SC_LEVEL, null)); //sc_level
        // user notifications
        user.put(KEY_USER_AN_LEVEL, pref.getString(KEY_USER_AN_LEVEL, null)); //allow_notifications
        // user franciscan value challenges
        user.put(KEY_USER_FVC_LEVEL, pref.getString(KEY_USER_FVC_LEVEL, null)); //franciscan_value_challenges
        // user health wellness challenge
        user.put(KEY_USER_HWC_LEVEL, pref.getString(KEY_USER_HWC_LEVEL, null)); //health_wellness_challenges
        // user messages notifications
        user.put(KEY_USER_MSG_LEVEL, pref.getString(KEY_USER_MSG_LEVEL, null)); //messages
        return user;
    }

    /**
     * Get App UUID Data
     * */
    public HashMap<String, String> getTempUserUUIDPTOKEN(){
        // Only the uuid and ptoken subset of getTempUserDetails.
        HashMap<String, String> user = new HashMap<String, String>();
        // user uuid
        user.put(KEY_TEMP_UUID, pref.getString(KEY_TEMP_UUID, null)); //uuid
        // user ptoken
        user.put(KEY_TEMP_PTOKEN, pref.getString(KEY_TEMP_PTOKEN, null)); //ptoken
        return user;
    }

    /**
     * Get User Profile Image
     * */
    public HashMap<String, String> getTempUserProfileImage(){
        HashMap<String, String> user = new HashMap<String, String>();
        // imagemd5
        user.put(KEY_TEMP_IMAGEMD5, pref.getString(KEY_TEMP_IMAGEMD5, null)); //imagemd5
        // imagecode
        user.put(KEY_TEMP_IMAGECODE, pref.getString(KEY_TEMP_IMAGECODE, null)); //imagecode
        // imageurl
        user.put(KEY_TEMP_IMAGEURL, pref.getString(KEY_TEMP_IMAGEURL, null)); //imageurl
        return user;
    }

    /**
     * Get User Signup
     * */
    public HashMap<String, String> getTempUserSignup(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user signup
        user.put(KEY_TEMP_SIGNUP, pref.getString(KEY_TEMP_SIGNUP, null)); //signup
        return user;
    }

    /**
     * Get User Facebook Profile
     * */
    public HashMap<String, String> getTempUserFBProfile(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user facebookID
        user.put(KEY_TEMP_USERFBID, pref.getString(KEY_TEMP_USERFBID, null)); //facebookid
        // user firstname
        user.put(KEY_TEMP_USERFIRSTNAME, pref.getString(KEY_TEMP_USERFIRSTNAME, null)); //first_name
        // user lastname
        user.put(KEY_TEMP_USERLASTNAME, pref.getString(KEY_TEMP_USERLASTNAME, null)); //last_name
        // user email
        user.put(KEY_TEMP_USEREMAIL, pref.getString(KEY_TEMP_USEREMAIL, null)); //email
        return user;
    }

    /**
     * Returns the stored user login status
     * */
    public boolean isUserLoggedIn(){
        // Returns false when the flag was never written, for example before any login.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    /**
     * Mark the user as logged out
     * */
    public void LogoutuserSession(){
        // set false for login flag
        editor.putBoolean(IS_USER_LOGIN, false);
        // commit changes
        editor.apply();
    }

    /**
     * Stored beside the session data and not cleared by login or logout.
     */
    public void createUserIS_password_set(String is_pswd_set){
        editor.putString(KEY_TEMP_USERPSWDSET, is_pswd_set); // is_password_set
        // commit changes
        editor.apply();
    }

    public HashMap<String, String> getUserIS_password_set(){
        HashMap<String, String> user = new HashMap<String, String>();
        // is pswd set
        user.put(KEY_TEMP_USERPSWDSET, pref.getString(KEY_TEMP_USERPSWDSET, null)); //is_pswd_set
        return user;
    }
}
