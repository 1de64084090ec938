/*
 * Wraps the app version info found under the appInfo key of a JSON response; unknown properties
 * are ignored, and appInfo stays null when the key is absent.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Objects.SafetyTelsavioAppDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyGetApplicationDomainsResponse {
    public SafetyTelsavioAppDto appInfo;
    public SafetyGetApplicationDomainsResponse(){}

}
