/*
 * Posts a device FCM token update through AQuery with a bearer token. The reply status and JSON go
 * to Main.onUpdateDeviceFcmTokenResponse.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.Main;

import org.json.JSONObject;

/**
 * An AQuery client that posts device FCM token updates
 */
public class UpdateDeviceFcmTokenService extends AQuery {

    private Main context;

    public UpdateDeviceFcmTokenService(Main context) {
        super(context);
        this.context = context;
    }

    /**
     * Unlike LoginWebService, this skips the connectivity check, so an offline call reaches Main
     * only as a failed status.
     */
    public void post(String URL, JSONObject params, String tokenValue) {

        UpdateDeviceFcmTokenCallback updateDeviceFcmTokenCallback = new UpdateDeviceFcmTokenCallback();
        updateDeviceFcmTokenCallback.header("Authorization", "Bearer " + tokenValue);

        post(URL, params, JSONObject.class, updateDeviceFcmTokenCallback);
    }

    /**
     * The parametrized ajax callback object for the update FCM token web service request
     */
    private class UpdateDeviceFcmTokenCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            // Base handling runs before Main is told, and the object passed on may be null when
            // the request fails.
            super.callback(url, object, status);
            context.onUpdateDeviceFcmTokenResponse(status, object);
        }
    }
}
