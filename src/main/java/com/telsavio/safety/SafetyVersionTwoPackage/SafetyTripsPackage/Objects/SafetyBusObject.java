/*
 * Groups a driver key, one child key and a bus color with lists of child keys and child view
 * objects. The view object list starts empty, while childUserKeyList stays null until assigned.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyTripsPackage.Objects;

import java.util.ArrayList;
import java.util.List;

public class SafetyBusObject {
    public String driverUserKey;
    public String childUserKey;
    public String busColor;
    public List<String> childUserKeyList;
    public boolean hasNotified;
    public List<SafetyChildrenViewObject> childrenViewObjectList = new ArrayList<>();

    public SafetyBusObject() {
    }

    public SafetyBusObject(String driverUserKey, String childUserKey, String busColor) {

        this.driverUserKey = driverUserKey;
        this.childUserKey = childUserKey;
        this.busColor = busColor;
    }
}
