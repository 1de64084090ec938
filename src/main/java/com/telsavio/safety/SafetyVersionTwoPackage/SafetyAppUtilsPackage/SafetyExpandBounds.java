/*
 * Builds map bounds that cover every marker and also reach a given number of meters around the
 * markers' center. It first bounds the marker positions, then moves from that center diagonally
 * northeast and southwest. Each corner moves the same distance north and east, converted to
 * degrees on a sphere. Both corners are added to the same builder, so the result is the union of
 * the marker bounds and that square.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyAppUtilsPackage;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

/*
 * Expands the bounds of a set of markers by a distance around their center.
 */
public class SafetyExpandBounds {
        /**
         * Earth radius in meters, used for every meter-to-degree conversion.
         */
        private static final double EARTHRADIUS = 6366198;

        /**
         * distance in meters
         * */
        public static LatLngBounds getExpandedBounds(HashMap<String , Marker> markerMap, int distance) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // An empty map leaves the builder with no points, and build() then throws
            // IllegalStateException.
            for(String item : markerMap.keySet()){
                builder.include(markerMap.get(item).getPosition()) ;
            }
            LatLngBounds bounds = builder.build();
            LatLng center = bounds.getCenter();
            // A distance of 1000 gives 709 m north and 709 m east, about 1003 m from the center.
            LatLng northEast = move(center, strToDiag(distance), strToDiag(distance));
            LatLng southWest = move(center, -strToDiag(distance), -strToDiag(distance));
            // The builder still holds the marker points, so the result is never smaller than the
            // markers' own bounds.
            builder.include(southWest);
            builder.include(northEast);
            return builder.build();
        }

        // approximates dist * sqrt(2) / 2 in integer arithmetic
        private static int strToDiag(int dist) {
            // Integer division truncates, so a distance of 10 gives 7; a distance above about
            // 3,028,000 overflows int.
            return dist * 709 / 1000;
        }

        private static LatLng move(LatLng startLL, double toNorth, double toEast) {
            double lonDiff = meterToLongitude(toEast, startLL.latitude);
            double latDiff = meterToLatitude(toNorth);
            return new LatLng(startLL.latitude + latDiff, startLL.longitude
                    + lonDiff);

        }

        private static double meterToLongitude(double meterToEast, double latitude) {
            double latArc = Math.toRadians(latitude);
            // The radius of the circle of latitude shrinks with cos(latitude): at 60° it halves,
            // so the same meters cover twice the longitude degrees.
            double radius = Math.cos(latArc) * EARTHRADIUS;
            double rad = meterToEast / radius;

            return Math.toDegrees(rad);

        }

        private static double meterToLatitude(double meterToNorth) {
            // Here 709 m gives 709 / 6366198 ≈ 1.114e-4 rad, or about 0.00638°.
            double rad = meterToNorth / EARTHRADIUS;
            return Math.toDegrees(rad);

        }

}
