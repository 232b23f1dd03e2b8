// Stand-in for the Facebook SDK ShareDialog (not served): whatever it is asked to show, it
// answers success on the main looper through the CallbackManager registered last, as the
// Facebook activity's result would.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * show opens no dialog and posts success to the registered share callback on the main looper; the
 * Facebook SDK shows a dialog and reports the user's outcome.
 */
public class ShareDialog {

    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public int getRequestCode() {
        return CallbackManagerImpl.SHARE_REQUEST_CODE;
    }

    public void show(ShareContent content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callbackManager != null) {
                callbackManager.onActivityResult(getRequestCode(), Activity.RESULT_OK, null);
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(getRequestCode(), (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }
}
