/*
 * Computes map bounds that cover every marker and also reach at least a given distance in metres
 * around the markers' centre. Marker positions are gathered into one builder. Two corner points at
 * that diagonal distance from the centre are added, and the builder is built again. The result is
 * therefore the union of the marker box and the minimum-size box.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

public class ExpandBounds {
    /**
     * Earth radius in metres, treating the earth as a sphere for the metre-to-degree conversions.
     */
    private static final double EARTHRADIUS = 6366198;

    public static LatLngBounds getExpandedBounds(HashMap<String, Marker> homeNumbAndMarkersListOnMap, int zoomLimit) {

        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        for (String key : homeNumbAndMarkersListOnMap.keySet()) {
            latLngBounds.include(homeNumbAndMarkersListOnMap.get(key).getPosition());
        }

        // LatLngBounds.Builder throws IllegalStateException when no point was included, so the map
        // must hold at least one marker.
        LatLngBounds fromBounds = latLngBounds.build();
        LatLng center = fromBounds.getCenter();
        // Example: zoomLimit 1000 gives strToDiag 709, so this corner lies 709 m north and 709 m
        // east of the centre, about 1003 m away, and the next one mirrors it south-west.
        LatLng northEast = move(center, strToDiag(zoomLimit), strToDiag(zoomLimit));
        LatLng southWest = move(center, -strToDiag(zoomLimit), -strToDiag(zoomLimit));

        latLngBounds.include(southWest);
        latLngBounds.include(northEast);

        return latLngBounds.build();


    }

    // Splits a diagonal distance into its north/east components (factor of about 1/sqrt(2)).
    private static int strToDiag(int v) {
        // Integer arithmetic truncates, e.g. 500 gives 354500 / 1000 = 354; v above 3,028,890
        // overflows int before the division.
        return ((v * 709) / 1000);
    }

    private static LatLng move(LatLng startLL, double toNorth, double toEast) {
        double lonDiff = meterToLongitude(toEast, startLL.latitude);
        double latDiff = meterToLatitude(toNorth);
        return new LatLng(startLL.latitude + latDiff, startLL.longitude + lonDiff);
    }

    private static double meterToLongitude(double meterToEast, double latitude) {
        double latArc = Math.toRadians(latitude);
        // The east-west circle shrinks with cos(latitude), so at latitude 60 the same metres span
        // twice the degrees they would at the equator.
        double radius = Math.cos(latArc) * EARTHRADIUS;
        double rad = meterToEast / radius;
        return Math.toDegrees(rad);
    }

    private static double meterToLatitude(double meterToNorth) {
        double rad = meterToNorth / EARTHRADIUS;
        return Math.toDegrees(rad);
    }
}
