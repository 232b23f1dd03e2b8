/*
 * Keeps a single boolean flag for first launch in the franciscan-welcome preferences file; callers
 * read it with isFirstTimeLaunch and change it with setFirstTimeLaunch.
 */
package org.pririnex.myfranciscanapp;

import android.content.Context;
import android.content.SharedPreferences;

class PrefManager {
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private Context _context;

    // shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "franciscan-welcome";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A single editor is created here and reused for every write.
        editor = pref.edit();
    }

    void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.apply();
    }

    boolean isFirstTimeLaunch() {
        // Defaults to true, so a flag that has never been stored counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
