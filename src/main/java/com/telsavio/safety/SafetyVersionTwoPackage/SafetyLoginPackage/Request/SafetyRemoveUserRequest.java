/*
 * Plain holder pairing a device id with a list of composite user ids, both set by the constructor.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyLoginPackage.Request;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetyCommonDtosPackage.SafetyThreeCompositeId;

import java.util.List;

public class SafetyRemoveUserRequest {
    public String deviceId;
    public List<SafetyThreeCompositeId> userIdsList;
    /**
     * The constructor does not take this value, so it stays at this default unless reassigned.
     */
    public String os = "android";


    public SafetyRemoveUserRequest(String deviceId, List<SafetyThreeCompositeId> userIdsList) {
        this.deviceId = deviceId;
        this.userIdsList = userIdsList;
    }
}
