package com.telsavio.safety.SafetyVersionOnePackage.PermissionUtils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for a list of runtime permissions and reports the outcome to the activity, which must
 * implement PermissionResultCallback and pass its onRequestPermissionsResult on to this object.
 * Answers to other request codes are ignored. It shows no dialog, so the message is not used.
 */
public class PermissionUtils {

    private final Activity activity;
    private final PermissionResultCallback callback;
    private int requestCode = -1;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
        this.callback = (PermissionResultCallback) activity;
    }

    /**
     * Reports PermissionGranted at once when nothing is left to ask, otherwise requests the
     * missing permissions.
     */
    public void check_permission(ArrayList<String> permissions, String message, int requestCode) {
        this.requestCode = requestCode;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.PermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * None granted (or the request cancelled) gives NeverAskAgain when the system will no longer ask
     * for one of them, else PermissionDenied; all granted gives PermissionGranted, some
     * PartialPermissionGranted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                neverAskAgain = true;
            }
        }
        if (granted.isEmpty()) {
            if (neverAskAgain) {
                callback.NeverAskAgain(requestCode);
            } else {
                callback.PermissionDenied(requestCode);
            }
        } else if (granted.size() == permissions.length) {
            callback.PermissionGranted(requestCode);
        } else {
            callback.PartialPermissionGranted(requestCode, granted);
        }
    }
}
