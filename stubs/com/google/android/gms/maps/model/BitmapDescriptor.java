// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: names the image a
// marker is drawn with (here an Android drawable resource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
