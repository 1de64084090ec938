/*
 * Runs one authenticated REST call at a time through AQuery, either a JSON POST or a GET, and tags
 * each reply with the service type fixed at construction. Both post and get send a Bearer token
 * header and refuse to start while serviceRuns is set. The callback passes the status, reply,
 * service type and last posted body to the handler's shared response method, unless the call was
 * cancelled or superseded.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyServicesPackage;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyEnumsPackage.SafetyServiceTypesEnums;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;

import org.json.JSONObject;

public class SafetyServiceClass extends AQuery {
    /**
     * THIS CLASS PROVIDE MECHANISMS TO CALL REST SERVICES OF SAFETY MODULE
     **/
    private boolean canceled, serviceRuns;
    // The callback of the request in flight; a late reply to one cancelled before it is stale
    private CustomCallBack cb;
    private SafetyMainClass safetyMainClass;
    private SafetyServiceTypesEnums serviceType;
    private JSONObject request;

    public SafetyServiceClass(SafetyMainClass safetyMainClass, SafetyServiceTypesEnums serviceType) {
        super(safetyMainClass);
        this.safetyMainClass = safetyMainClass;
        this.serviceType = serviceType;
        serviceRuns = false;
    }

    public void post(String URL, JSONObject Params, String token) {
        if (serviceRuns)
            return;
        canceled = false;
        cb = new CustomCallBack();
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        // Only post records the body. A later get leaves this holding the previous post's body,
        // which the callback still passes to the handler.
        request=Params;
        post(URL, Params, JSONObject.class, cb);
    }

    public void get(String base_url, String URL, String token) {
        if (serviceRuns)
            return;
        canceled = false;
        cb = new CustomCallBack();
        cb.header("Authorization", "Bearer " + token);
        serviceRuns = true;
        // The address is a plain concatenation, so base_url must end with a slash or URL must
        // begin with one.
        ajax(base_url + URL, JSONObject.class, cb);
    }

    @Override
    public AQuery ajaxCancel() {
        canceled = true;
        serviceRuns = false;
        return super.ajaxCancel();
    }

    /**
     * Sets the same two flags that ajaxCancel sets before calling it, so the result matches a
     * plain ajaxCancel call.
     */
    public void setBothStop() {
        canceled = true;
        serviceRuns = false;
        ajaxCancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    private class CustomCallBack extends AjaxCallback<JSONObject> {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            if (this != cb)
                return;
            serviceRuns = false;
            if (canceled) {
                canceled = false;
                return;
            }
            safetyMainClass.getSafetyServiceHandlerClass().onSafetyServicesResponse(status, object, serviceType, request);
        }
    }
}
