/*
 * Request body pairing a device id with a push token, with os preset to "android".
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests;

public class SafetyUpdateFcmTokenRequest {

    public String os;
    public String deviceId;
    public String fcmToken;

    public SafetyUpdateFcmTokenRequest() {
        os = "android";
    }
}
