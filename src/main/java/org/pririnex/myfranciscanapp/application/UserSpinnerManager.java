/*
 * Remembers two hospital selections, a general one and one for challenges, in a private
 * preferences file of their own, each through a write method and a read method. Each read returns
 * a one-entry map whose value stays null until the matching write has run.
 */
package org.pririnex.myfranciscanapp.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSpinnerManager {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;
    private static final String PREFER_NAME_SPINNER= "franciscanspinner";
    public static final String KEY_SPINNER_HOSPITAL = "spinner_hospital";
    public static final String KEY_SPINNER_CHL_HOSPITAL = "spinner_chl_hospital";


    public UserSpinnerManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME_SPINNER, Context.MODE_PRIVATE);
        // A single editor serves both write methods, and each write applies at once.
        editor = pref.edit();
    }

    /**
     * Passing null removes the stored selection rather than saving an empty value.
     */
    public void createUserSpinnerLocation(String primarylocation) {
        editor.putString(KEY_SPINNER_HOSPITAL, primarylocation); //spinner_hospital
        editor.apply();
    }

    public HashMap<String, String> getUserSpinnerLocation(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_SPINNER_HOSPITAL, pref.getString(KEY_SPINNER_HOSPITAL, null)); //spinner_hospital
        return user;
    }


    /**
     * This key is independent of the general selection, so writing either one leaves the other
     * unchanged.
     */
    public void createChalSpinnerLocation(String primarylocation) {
        editor.putString(KEY_SPINNER_CHL_HOSPITAL, primarylocation); //spinner_chl_hospital
        editor.apply();
    }

    public HashMap<String, String> getChalSpinnerLocation(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_SPINNER_CHL_HOSPITAL, pref.getString(KEY_SPINNER_CHL_HOSPITAL, null)); //spinner_chl_hospital
        return user;
    }

}
