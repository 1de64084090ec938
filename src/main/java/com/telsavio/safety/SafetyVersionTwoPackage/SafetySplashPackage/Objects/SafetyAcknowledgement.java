/*
 * Holds one nullable acknowledgement flag read from JSON, and unknown JSON properties are skipped
 * rather than failing.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyAcknowledgement {
    public Boolean acknowledgement;
    public SafetyAcknowledgement() {
    }


}
