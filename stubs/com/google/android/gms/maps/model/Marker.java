// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker on a GoogleMap
// stand-in, keeping its state; remove() takes it off the map, and its info window is the map's one open
// window (shown through the map's InfoWindowAdapter).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Keeps the marker's state in plain fields and lets the map track the one open info window; hiding
 * the marker or removing it closes that window only when it belongs to this marker.
 */
public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private String title;
    private Object tag;
    private boolean visible = true;

    public Marker(GoogleMap map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        this.map = map;
        position = options.position;
        icon = options.icon;
        rotation = options.rotation;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        if (visible) {
            map.openInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.openInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker() == this;
    }

    public void remove() {
        hideInfoWindow();
        map.removeOverlay(this);
    }
}
