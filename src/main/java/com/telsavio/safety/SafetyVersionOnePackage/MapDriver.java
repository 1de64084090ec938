/*
 * Groups the MapChild entries that share one driver, together with that driver's key, colour and a
 * public collide flag.
 */
package com.telsavio.safety.SafetyVersionOnePackage;

import java.util.ArrayList;
import java.util.List;

public class MapDriver {
    public String driverColor;
    public String driverKey;
    public List<MapChild> children;
    public boolean collide;

    public MapDriver(String key, String color) {
        driverKey = key;
        driverColor = color;
        children = new ArrayList<>();
    }

}
