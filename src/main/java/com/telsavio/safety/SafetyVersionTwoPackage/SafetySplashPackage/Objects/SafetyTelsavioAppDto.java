/*
 * Carries app version numbers and localized update messages from JSON, ignoring unknown
 * properties; each field stays null when its key is absent.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Objects;

import com.telsavio.safety.SafetyVersionOnePackage.Utils.LocalizedField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyTelsavioAppDto {
    public Integer appVersion;
    public Integer forceUpdateVersion;
    public LocalizedField recommendedUpdateMessage;
    public LocalizedField forceUpdateMessage;

}
