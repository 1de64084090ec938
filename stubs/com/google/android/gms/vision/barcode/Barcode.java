// Stand-in for Google Play services' com.google.android.gms.vision.barcode.Barcode: one code found in a frame.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String rawValue;

    Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
