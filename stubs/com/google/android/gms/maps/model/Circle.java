// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle: a circle (centre, radius in
// metres) on a GoogleMap stand-in; remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private LatLng center;
    private final double radius;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
