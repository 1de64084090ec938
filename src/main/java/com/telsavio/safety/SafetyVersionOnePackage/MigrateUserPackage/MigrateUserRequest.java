package com.telsavio.safety.SafetyVersionOnePackage.MigrateUserPackage;

/**
 * Body of the migrateUser call: the old parent's auth token with this device's FCM token and id.
 */
public class MigrateUserRequest {

    public String fcmToken;
    public String deviceId;
    public String authToken;

    public MigrateUserRequest(String fcmToken, String deviceId, String authToken) {
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
        this.authToken = authToken;
    }
}
