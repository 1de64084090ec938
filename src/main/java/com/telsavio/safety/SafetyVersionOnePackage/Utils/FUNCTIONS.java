/*
 * Turns AjaxStatus results into the app's SERVICE_FAILURE categories and then into localized
 * messages, and checks device connectivity. getLoginFailureStatus picks a category from the status
 * code, and getFailureMessage turns any category into a string resource. isConnectedToNetwork
 * reports whether an active network exists.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.androidquery.callback.AjaxStatus;
import com.telsavio.safety.R;

public final class FUNCTIONS {

    public static CONSTANTS.SERVICE_FAILURE getLoginFailureStatus(AjaxStatus status) {
        switch (status.getCode()) {
            case AjaxStatus.NETWORK_ERROR:
                return CONSTANTS.SERVICE_FAILURE.networkError;
            // HTTP 400 is grouped with a response that could not be transformed, and 401 with
            // AjaxStatus's auth error; any other code, such as 500, falls to undefined.
            case 400:
            case AjaxStatus.TRANSFORM_ERROR:
                return CONSTANTS.SERVICE_FAILURE.transformError;
            case 401:
            case AjaxStatus.AUTH_ERROR:
                return CONSTANTS.SERVICE_FAILURE.notAuth;
            default:
                return CONSTANTS.SERVICE_FAILURE.undefined;
        }
    }

    public static String getFailureMessage(CONSTANTS.SERVICE_FAILURE failure, Context context) {
        switch (failure) {
            case networkError:
                return context.getString(R.string.network_error_message);
            case transformError:
                return context.getString(R.string.transform_error_message);
            // getLoginFailureStatus never returns notConnected or notValid, so these messages are
            // reached only when a caller passes those values directly.
            case notConnected:
                return context.getString(R.string.no_internet_message);
            case notAuth:
                return context.getString(R.string.not_authorized_user_message);
            case notValid:
                return context.getString(R.string.not_valid_user_message);
            case undefined:
            default:
                return context.getString(R.string.undefined_error_message);
        }
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected; a network that is still connecting counts as connected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
}
