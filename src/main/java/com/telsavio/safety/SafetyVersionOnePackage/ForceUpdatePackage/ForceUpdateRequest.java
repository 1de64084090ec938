/*
 * Request body with an app id, an app version, an operating system name and a device id.
 */
package com.telsavio.safety.SafetyVersionOnePackage.ForceUpdatePackage;

public class ForceUpdateRequest {

    public Integer appId;

    public Integer appVersion;

    public String operatingSystem;

    public String deviceId;
}
