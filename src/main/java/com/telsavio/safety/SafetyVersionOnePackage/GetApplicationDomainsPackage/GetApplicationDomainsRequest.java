/*
 * Request body whose platform defaults to "android" and whose app id defaults to 20.
 */
package com.telsavio.safety.SafetyVersionOnePackage.GetApplicationDomainsPackage;

public class GetApplicationDomainsRequest {


    public String appPlatform = "android";
    public Integer appId = 20;




}
