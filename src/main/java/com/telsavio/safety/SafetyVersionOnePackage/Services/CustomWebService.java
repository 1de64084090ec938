package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.MainActivity;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;
import com.telsavio.safety.SafetyVersionOnePackage.Utils.FUNCTIONS;

import org.json.JSONObject;

/**
 * An AQuery client that posts authorized JSON requests
 */
public class CustomWebService extends AQuery {

  private MainActivity context;
  LogInCallback logInCallback;


    public CustomWebService(MainActivity context) {
        super(context);
        this.context = context;
    }



    /**
     * This method will make an authorized post request to the given path
     * @param loginPath the request path
     */
    public void post(String loginPath, JSONObject params, String tokenValue) {

        if (FUNCTIONS.isConnectedToNetwork(context)) {
              // A new callback per request, so each one carries its own Authorization header.
              logInCallback = new LogInCallback();
               logInCallback.header("Authorization", "Bearer " + tokenValue);

            post(loginPath, params, JSONObject.class, logInCallback);
        } else {
            // Offline, no request is sent; the not-connected failure goes to getFailureMessage.
            FUNCTIONS.getFailureMessage(CONSTANTS.SERVICE_FAILURE.notConnected, context);
        }
    }


    /**
     * The parametrized ajax callback object for the Login web service request
     */
    private class LogInCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            // A non-null body counts as success and needs nothing more; only a null body is mapped
            // to a login failure status.
            if (object != null) {
                return;
            }
            FUNCTIONS.getFailureMessage(
                    FUNCTIONS.getLoginFailureStatus(status), context);
        }
    }

}
