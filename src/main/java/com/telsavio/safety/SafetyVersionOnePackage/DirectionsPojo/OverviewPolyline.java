/*
 * Gson model holding a route's overview polyline as its points string.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OverviewPolyline {


    @SerializedName("points")
    @Expose
    public String points;
}
