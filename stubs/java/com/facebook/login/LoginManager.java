// Stand-in for the Facebook SDK LoginManager (Facebook sign-in; not served): every login succeeds
// as the one stand-in account set with setAccount (a plain default one otherwise), answered on
// the main looper through the CallbackManager registered last, as the Facebook activity's result
// would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static JSONObject account;

    static {
        setAccount("100000000000001", "jordan.smith@example.com", "Jordan", "Smith");
    }

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the one account every later login answers with. */
    public static void setAccount(String id, String email, String firstName, String lastName) {
        try {
            account = new JSONObject()
                    .put("id", id)
                    .put("email", email)
                    .put("first_name", firstName)
                    .put("last_name", lastName)
                    .put("name", firstName + " " + lastName);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The stand-in account's profile: id, email, first_name, last_name, name. */
    public static JSONObject getAccount() {
        return account;
    }

    /**
     * Starts no activity and ignores the permissions. The last registered CallbackManager always
     * gets RESULT_OK, so login never fails or cancels.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            callback.onSuccess(new LoginResult(new AccessToken()));
            return true;
        });
    }
}
