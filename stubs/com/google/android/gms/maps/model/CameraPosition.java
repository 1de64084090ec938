// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition: where the map's camera
// looks (rotation and tilt stay off in this app, so target and zoom are the whole position).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
