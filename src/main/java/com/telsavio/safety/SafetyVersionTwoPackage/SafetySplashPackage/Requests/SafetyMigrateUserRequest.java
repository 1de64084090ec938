/*
 * Request body for migrating a user: the constructor presets os, appName and source and an empty
 * fcmToken, and leaves deviceId and authToken null.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests;

public class SafetyMigrateUserRequest {
    public String os;
    public String deviceId;
    public String authToken;
    public String fcmToken;
    public String appName;
    public String source;

    public SafetyMigrateUserRequest() {
        fcmToken = "";
        os = "android";
        appName = "safety";
        source = "android";
    }
}
