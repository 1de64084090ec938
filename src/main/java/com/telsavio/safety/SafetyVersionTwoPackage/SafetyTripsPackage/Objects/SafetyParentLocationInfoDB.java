package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

/**
 * Realm needs the public no-argument constructor. Coordinates are held as strings, so parse them
 * before use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyParentLocationInfoDB extends RealmObject {

    public String description;
    public String latitude;
    public String longitude;
    public String requestedDescription;
    public String requestedLatitude;
    public String requestedLongitude;

    public SafetyParentLocationInfoDB() {

    }
}
