/*
 * Posts the user-migration request through AQuery and forwards the status and JSON reply to the
 * handler's migrate-users method, one request at a time.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyServicesPackage;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyMainClass;

import org.json.JSONObject;

public class SafetyMigrateUsersServiceClass extends AQuery {
    /**
     * THIS CLASS PROVIDE MECHANISMS TO CALL REST SERVICES OF SAFETY MODULE
     **/
    private boolean canceled, serviceRuns;
    // The callback of the request in flight; a late reply to one cancelled before it is stale
    private CustomCallBack cb;
    private SafetyMainClass safetyMainClass;

    public SafetyMigrateUsersServiceClass(SafetyMainClass safetyMainClass) {
        super(safetyMainClass);
        this.safetyMainClass = safetyMainClass;
        serviceRuns = false;
    }

    public void post(String URL, JSONObject Params) {
        // A post made while another is in flight is dropped silently rather than queued, so no
        // reply ever comes for it.
        if (serviceRuns)
            return;
        canceled = false;
        cb = new CustomCallBack();
        serviceRuns = true;
        post(URL, Params, JSONObject.class, cb);
    }

    @Override
    public AQuery ajaxCancel() {
        // Marking canceled before cancelling lets the pending callback, if it still fires, discard
        // its reply. serviceRuns is cleared at once so post can send again.
        canceled = true;
        serviceRuns = false;
        return super.ajaxCancel();
    }

    private class CustomCallBack extends AjaxCallback<JSONObject> {
        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            super.callback(url, object, status);
            // Only the newest callback may change state or report, because cb points at the
            // callback made by the latest post.
            if (this != cb)
                return;
            serviceRuns = false;
            if (canceled) {
                canceled = false;
                return;
            }
            safetyMainClass.getSafetyServiceHandlerClass().onPostMigrateUsersServiceResponse(status, object);
        }
    }
}
