/*
 * Request body whose defaults set the platform to "android" and appId to 20.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Requests;

public class SafetyGetApplicationDomainsRequest {
    public String appPlatform = "android";
    public Integer appId=20;

}
