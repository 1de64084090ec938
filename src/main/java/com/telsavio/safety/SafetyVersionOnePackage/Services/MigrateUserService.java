package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.Main;

import org.json.JSONObject;

/**
 * An AQuery client that posts migrate user requests
 */
public class MigrateUserService extends AQuery {

    private Main context;

    public MigrateUserService(Main context) {
        super(context);
        this.context = context;
    }

    public void post(String migratePath, JSONObject params) {
        // No network check and no Authorization header; each outcome, failures included, reaches
        // onPostMigrateResponse.
        post(migratePath, params, JSONObject.class, new MigrateUserCallback());
    }

    /**
     * The parametrized ajax callback object for the migrate user web service request
     */
    private class MigrateUserCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            // Base handling runs before the context is told; status carries the outcome.
            super.callback(url, object, status);
            context.onPostMigrateResponse(status, object);
        }
    }
}
