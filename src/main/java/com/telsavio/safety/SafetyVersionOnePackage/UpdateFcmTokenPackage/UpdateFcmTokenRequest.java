/*
 * Request body that pairs a device id with a push token; os starts out as CONSTANTS.OP_SYS_NAME.
 */
package com.telsavio.safety.SafetyVersionOnePackage.UpdateFcmTokenPackage;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.CONSTANTS;

public class UpdateFcmTokenRequest {
    public String deviceId;
    public String fcmToken;
    public String os = CONSTANTS.OP_SYS_NAME;
}
