/*
 * Ties a driver id to its map Marker and the last known LatLng; the constructor sets all three,
 * and they stay public and mutable.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SafetyDriverMarkerObject {

    public String driverId;
    public Marker marker;
    public LatLng lastLocation;

    public SafetyDriverMarkerObject(String driverId, Marker marker, LatLng lastLocation) {
        this.driverId = driverId;
        this.marker = marker;
        this.lastLocation = lastLocation;
    }
}
