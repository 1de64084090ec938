/*
 * Jackson fills these two public fields from the metadata answer and ignores any other JSON key;
 * parentLocationInfo stays null when absent.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects.SafetyParentLocationInfoDB;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyGetMetadataResponse {
    public boolean parentCustomLocationEnabled;
    public SafetyParentLocationInfoDB parentLocationInfo;
}
