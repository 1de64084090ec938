/*
 * Per-child trip values; the constructor sets absent to false and status and message to empty, and
 * leaves droppedInHomeZone null.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

public class SafetyChildValues {
    public boolean absent;
    public String status;
    public String message;
    public Boolean droppedInHomeZone;

    public SafetyChildValues() {
        absent = false;
        status = "";
        message = "";
    }
}
