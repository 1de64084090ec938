package com.telsavio.safety.SafetyVersionOnePackage.NewLoginPackage;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request.SafetyLoginRequest;

/**
 * Body of the login call: V2's SafetyLoginRequest, filled by the constructor V1 calls.
 */
public class LoginRequest extends SafetyLoginRequest {

    public LoginRequest(String userName, String password, String fcmToken, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.fcmToken = fcmToken;
        this.deviceId = deviceId;
    }
}
