/*
 * Posts a remove-users JSON body with a bearer token and reports each reply to
 * Main.onPostRemoveUsersResponse.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Services;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.SafetyVersionOnePackage.Main;

import org.json.JSONObject;

public class RemoveUserService extends AQuery {

    private Main context;

    public RemoveUserService(Main context) {
        super(context);
        this.context = context;
    }

    public void post(String URL, JSONObject params, String jwt) {
        // A new callback for each call keeps each request's header separate.
        RemoveUserCallback removeUserCallback = new RemoveUserCallback();
        // The jwt is sent as Authorization: Bearer followed by the token.
        removeUserCallback.header("Authorization", "Bearer " + jwt);
        post(URL, params, JSONObject.class, removeUserCallback);
    }

    /**
     * The parametrized ajax callback object for the remove users web service request
     */
    private class RemoveUserCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {

            // Main receives the status together with the object, which may be null.
            super.callback(url, object, status);
            context.onPostRemoveUsersResponse(status, object);
        }
    }
}
