/*
 * Plain public-field holder for login data; source, os and appName start at fixed strings unless
 * reassigned.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request;

public class SafetyLoginRequest {

    public String userName;
    public String password;
    public String fcmToken;
    public String deviceId;
    public String source = "android";
    public String os = "android";
    public String appName = "safety";
}
