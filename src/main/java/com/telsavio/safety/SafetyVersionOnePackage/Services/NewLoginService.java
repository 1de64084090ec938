/*
 * Posts login JSON through AQuery and passes every reply, success or failure, to
 * Main.onPostLoginResponse.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.Main;

import org.json.JSONObject;

/**
 * An AQuery client that posts login requests
 */
public class NewLoginService extends AQuery {

    private Main context;

    public NewLoginService(Main context) {
        super(context);
        this.context = context;
    }

    /**
     * Adds no Authorization header and does no connectivity check before posting.
     */
    public void post(String URL, JSONObject params) {
        post(URL, params, JSONObject.class, new ConnectLoginCallback());
    }

    /**
     * The parametrized ajax callback object for the login web service request
     */
    private class ConnectLoginCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            // Base handling runs first. Main then gets the status and the parsed object, which may
            // be null when the request fails.
            super.callback(url, object, status);
            context.onPostLoginResponse(status, object);
        }
    }
}
