package com.telsavio.safety.SafetyVersionOnePackage.NewLoginPackage;

/**
 * Body of the login call; Jackson names the keys after the fields. source, os and appName are
 * fixed, as in V2's SafetyLoginRequest.
 */
public class LoginRequest {

    public String userName;
    public String password;
    public String fcmToken;
    public String deviceId;
    public String source = "android";
    public String os = "android";
    public String appName = "safety";

    public LoginRequest(String userName, String password, String fcmToken, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
    }
}
