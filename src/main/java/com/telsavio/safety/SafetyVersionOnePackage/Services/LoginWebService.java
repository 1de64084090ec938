/*
 * Posts login JSON to a path through AQuery only when the device has a network connection.
 * Otherwise it gets the not-connected message from FUNCTIONS and hands it to the activity.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.MainActivity;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.FUNCTIONS;

import org.json.JSONObject;

/**
 * An AQuery client that posts login requests
 */
public class LoginWebService extends AQuery {

  private MainActivity context;

    public LoginWebService(MainActivity context) {
        super(context);
        this.context = context;
    }

    public void post(String loginPath, JSONObject params) {

        if (FUNCTIONS.isConnectedToNetwork(context)) {
            // No Authorization header is added here, unlike the token-based services.
            post(loginPath, params, JSONObject.class, new LogInCallback());
        } else {
            String failureMsg = FUNCTIONS.getFailureMessage(CONSTANTS.SERVICE_FAILURE.notConnected,
                    context);
            context.setLoginErrorMessage(failureMsg);
        }
    }

    /**
     * The parametrized ajax callback object for the Login web service request
     */
    private class LogInCallback extends AjaxCallback<JSONObject> {

        /**
         * Only the base AjaxCallback handling runs. The response is not passed back to the
         * activity.
         */
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            super.callback(url, object, status);
        }
    }

}
