package com.telsavio.safety.SafetyVersionOnePackage.PermissionUtils;

import java.util.ArrayList;

/**
 * Outcome of PermissionUtils.check_permission, reported with the request code it was given.
 */
public interface PermissionResultCallback {

    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);

    void NeverAskAgain(int request_code);
}
