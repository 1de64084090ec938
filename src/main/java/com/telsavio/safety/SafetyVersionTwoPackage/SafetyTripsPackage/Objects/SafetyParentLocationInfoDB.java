/*
 * Stores a parent's current location and a requested location, each as a description plus latitude
 * and longitude strings. It is a Realm object that can also be read from JSON with unknown keys
 * ignored. Each field has a realmGet$ and realmSet$ pair that reads or writes that field directly.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SafetyParentLocationInfoDB extends RealmObject {

    public String description;
    /**
     * Coordinates are kept as text, so callers must parse them into numbers before using them on a
     * map.
     */
    public String latitude;
    public String longitude;
    /**
     * The requested fields hold a second location with the same three-part shape as the current
     * one.
     */
    public String requestedDescription;
    public String requestedLatitude;
    public String requestedLongitude;

    public SafetyParentLocationInfoDB() {

    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public String realmGet$latitude() {
        return latitude;
    }

    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    public String realmGet$longitude() {
        return longitude;
    }

    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    public String realmGet$requestedDescription() {
        return requestedDescription;
    }

    public void realmSet$requestedDescription(String requestedDescription) {
        this.requestedDescription = requestedDescription;
    }

    public String realmGet$requestedLatitude() {
        return requestedLatitude;
    }

    public void realmSet$requestedLatitude(String requestedLatitude) {
        this.requestedLatitude = requestedLatitude;
    }

    public String realmGet$requestedLongitude() {
        return requestedLongitude;
    }

    public void realmSet$requestedLongitude(String requestedLongitude) {
        this.requestedLongitude = requestedLongitude;
    }
}
