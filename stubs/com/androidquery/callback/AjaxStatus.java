// Stand-in for android-query's com.androidquery.callback.AjaxStatus: the outcome of one call (the
// served AQuery 0.25.9 lacks the post(String, JSONObject, Class, AjaxCallback) the apps call).
package com.androidquery.callback;

public class AjaxStatus {

    public static final int NETWORK_ERROR = -101;
    public static final int AUTH_ERROR = -102;
    public static final int TRANSFORM_ERROR = -103;

    private final int code;

    AjaxStatus(int code) {
        this.code = code;
    }

    /** The HTTP status, or NETWORK_ERROR / TRANSFORM_ERROR. */
    public int getCode() {
        return code;
    }
}
