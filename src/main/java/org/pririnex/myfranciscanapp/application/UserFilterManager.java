/*
 * Saves the list-screen filters (hospital, category, date and sort order for challenges, messages,
 * users, news, events and a default group) into a private preferences file, and reads them back
 * one key at a time. The constructor opens the file and a single editor. createSearchFilter writes
 * all the keys in one batch, and getSearchFilter returns one stored value wrapped in a map. List
 * filters are stored as their text form, so readers get strings like "[3, 7]" and must parse them
 * themselves.
 */
package org.pririnex.myfranciscanapp.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class UserFilterManager {

    private SharedPreferences pref;
    /**
     * One editor is created per instance and reused for every write, and each apply publishes
     * everything put on it since the last apply.
     */
    private SharedPreferences.Editor editor;
    private Context _context;
    private static final String PREFER_NAME_FILTER = "franciscanfilter";

    public static final String KEY_DEFAULT_GROUP_HOSPITAL = "default_group_hospitalid";
    public static final String KEY_DEFAULT_GROUP_SORTBY = "default_group_sortby";

    public static final String KEY_CHALLENGE_GROUP_HOSPITAL = "challenge_group_hospitalid";
    public static final String KEY_CHALLENGE_GROUP_SORTBY = "challenge_group_sortby";
    public static final String KEY_CHALLENGE_GROUP_CATEGORY = "challenge_group_category";

    public static final String KEY_MSG_GROUP_HOSPITAL = "msg_group_hospitalid";
    public static final String KEY_MSG_GROUP_SORTBY = "msg_group_sortby";

    public static final String KEY_USER_GROUP_HOSPITAL = "user_group_hospitalid";
    public static final String KEY_USER_GROUP_SERVICE = "user_group_serviceid";
    /**
     * The stored key text is the string shown here, so readers should look this filter up through
     * this constant, not a literal built from its name.
     */
    public static final String KEY_USER_GROUP_JOB = "user_group_newsid";

    public static final String KEY_NEWS_GROUP_HOSPITAL = "news_group_hospitalid";
    public static final String KEY_NEWS_GROUP_CATEGORY = "news_group_category";
    public static final String KEY_NEWS_GROUP_DATE = "news_group_date";
    public static final String KEY_NEWS_GROUP_SORTBY = "news_group_sortby";

    public static final String KEY_EVENT_GROUP_HOSPITAL = "event_group_hospitalid";
    public static final String KEY_EVENT_GROUP_CATEGORY = "event_group_category";
    public static final String KEY_EVENT_GROUP_DATE = "event_group_date";
    public static final String KEY_EVENT_GROUP_SORTBY = "event_group_sortby";

    public UserFilterManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME_FILTER, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Every call rewrites all 18 keys from its 18 arguments, so a caller changing one filter must
     * pass the current values of all the others or lose them.
     */
    public void createSearchFilter (
            ArrayList<String>challenge_group_hospitalid, ArrayList<String>challenge_group_challenge_category,
            String challenge_group_sortby, ArrayList<String>msg_group_hospitalid, String msg_group_sortby,
            ArrayList<String>user_group_hospitalid, ArrayList<String>user_group_serviceid, ArrayList<String>user_group_jobid,
            ArrayList<String>news_group_hospitalid, ArrayList<String>news_group_news_category, String news_group_date, String news_group_sortby,
            ArrayList<String>event_group_hospitalid, ArrayList<String>event_group_event_category, String event_group_date, String event_group_sortby,
            ArrayList<String>default_group_hospitalid, String default_group_sortby) {

        // String.valueOf on a list stores its toString text: a list of "3" and "7" becomes "[3,
        // 7]", an empty list "[]", and a null list the four-letter text "null".
        editor.putString(KEY_DEFAULT_GROUP_HOSPITAL, String.valueOf(default_group_hospitalid)); //default_group_hospitalid
        // Plain String arguments go in unchanged, and SharedPreferences treats putString with null
        // as a removal, so a null sort order deletes this key and later reads return null.
        editor.putString(KEY_DEFAULT_GROUP_SORTBY, default_group_sortby); //default_group_sortby

        editor.putString(KEY_CHALLENGE_GROUP_HOSPITAL, String.valueOf(challenge_group_hospitalid)); //challenge_group_hospitalid
        editor.putString(KEY_CHALLENGE_GROUP_CATEGORY, String.valueOf(challenge_group_challenge_category)); //challenge_group_category
        editor.putString(KEY_CHALLENGE_GROUP_SORTBY, challenge_group_sortby); //challenge_group_sortby

        editor.putString(KEY_MSG_GROUP_HOSPITAL, String.valueOf(msg_group_hospitalid)); //msg_group_hospitalid
        editor.putString(KEY_MSG_GROUP_SORTBY, msg_group_sortby); //msg_group_sortby

        editor.putString(KEY_USER_GROUP_HOSPITAL, String.valueOf(user_group_hospitalid)); //user_group_hospitalid
        editor.putString(KEY_USER_GROUP_SERVICE, String.valueOf(user_group_serviceid)); //user_group_serviceid
        editor.putString(KEY_USER_GROUP_JOB, String.valueOf(user_group_jobid)); //user_group_newsid

        editor.putString(KEY_NEWS_GROUP_HOSPITAL, String.valueOf(news_group_hospitalid)); //news_group_hospitalid
        editor.putString(KEY_NEWS_GROUP_CATEGORY, String.valueOf(news_group_news_category)); //news_group_category
        editor.putString(KEY_NEWS_GROUP_DATE, news_group_date); //news_group_date
        editor.putString(KEY_NEWS_GROUP_SORTBY, news_group_sortby); //news_group_sortby

        editor.putString(KEY_EVENT_GROUP_HOSPITAL, String.valueOf(event_group_hospitalid)); //event_group_hospitalid
        editor.putString(KEY_EVENT_GROUP_CATEGORY, String.valueOf(event_group_event_category)); //event_group_category
        editor.putString(KEY_EVENT_GROUP_DATE, event_group_date); //event_group_date
        editor.putString(KEY_EVENT_GROUP_SORTBY, event_group_sortby); //event_group_sortby

        // commit changes
        editor.apply();
    }

    /**
     * Returns a map with exactly one entry, keyed by the requested name, whose value is the stored
     * string or null if nothing was ever written under that name; any key string is accepted.
     */
    public HashMap<String, String> getSearchFilter(String searchfilterkey){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(searchfilterkey, pref.getString(searchfilterkey, null)); //searchfilterkey
        return user;
    }

}
