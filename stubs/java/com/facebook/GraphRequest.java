// Stand-in for the Facebook SDK GraphRequest (the Graph API; not served): a "me" request answers
// the stand-in account of LoginManager (only `id` and the keys named in a "fields" parameter, if
// one is set) on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        JSONObject me = LoginManager.getAccount();
        String fields = parameters.getString("fields");
        if (fields != null) {
            JSONObject picked = new JSONObject();
            try {
                picked.put("id", me.get("id"));
                for (String field : fields.split(",")) {
                    if (me.has(field.trim())) {
                        picked.put(field.trim(), me.get(field.trim()));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            me = picked;
        }
        final JSONObject answer = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answer, new GraphResponse(answer)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
