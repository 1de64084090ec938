/*
 * Wraps a nested acknowledgement object read from JSON, so the flag is reached as
 * response.acknowledgement.acknowledgement; unknown properties are ignored.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Responses;

import com.telsavio.safety.SafetyVersionTwoPackage.SafetySplashPackage.Objects.SafetyAcknowledgement;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyAcknowledgementResponse {
    public SafetyAcknowledgement acknowledgement;
    public SafetyAcknowledgementResponse() {

    }

}
