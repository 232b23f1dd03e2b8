package org.pririnex.myfranciscanapp;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the Firebase push token. HomeActivity also creates it with new and calls onTokenRefresh
 * directly, so it must not use any Context method.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private String token;

    @Override
    public void onTokenRefresh() {
        token = FirebaseInstanceId.getInstance().getToken();
    }

    public String getmytoken() {
        return token;
    }
}
