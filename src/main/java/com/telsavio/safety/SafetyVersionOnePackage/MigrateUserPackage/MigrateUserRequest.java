package com.telsavio.safety.SafetyVersionOnePackage.MigrateUserPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests.SafetyMigrateUserRequest;

/**
 * Body of the migrateUser call: V2's SafetyMigrateUserRequest, with the old parent's auth token and
 * this device's FCM token and id.
 */
public class MigrateUserRequest extends SafetyMigrateUserRequest {

    public MigrateUserRequest(String fcmToken, String deviceId, String authToken) {
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
        this.authToken = authToken;
    }
}
