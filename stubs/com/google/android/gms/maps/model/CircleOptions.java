// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions: what a new circle
// starts with (defaults as in the real class: black 10 px stroke, no fill).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int strokeColor = 0xFF000000, fillColor;
    float strokeWidth = 10f;
    boolean clickable;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
