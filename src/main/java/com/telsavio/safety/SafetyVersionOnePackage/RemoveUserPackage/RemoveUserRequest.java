/*
 * Request body for removing users: the device id plus the composite ids of the users to remove.
 */
package com.telsavio.safety.SafetyVersionOnePackage.RemoveUserPackage;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.ThreeCompositeId;

import java.util.List;

public class RemoveUserRequest {

    /**
     * Defaults to android and is not set by the constructor.
     */
    public String os = "android";

    public String deviceId;
    public List<ThreeCompositeId> userIdsList;

    public RemoveUserRequest(String deviceId,  List<ThreeCompositeId> userIdsList){
        this.deviceId = deviceId;
        this.userIdsList = userIdsList;
    }


}
