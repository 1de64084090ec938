// Stand-in for Google Play services' com.google.android.gms.maps.UiSettings: the map's gesture and toolbar
// switches (kept; this map takes no gestures and shows no toolbar).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean rotateGestures = true, tiltGestures = true, mapToolbar = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
