/*
 * Carries a home location's description, latitude and longitude, each held as a string.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyHomeLocationPackage;

public class SafetyUpdateHomeLocationRequest {
    public String requestedDescription;

    public String requestedLatitude;
    public String requestedLongitude;
}
