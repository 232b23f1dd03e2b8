// Stand-in for the Firebase Crash SDK (not served): logs what it gets.
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    /**
     * Only logs; nothing is sent.
     */
    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
