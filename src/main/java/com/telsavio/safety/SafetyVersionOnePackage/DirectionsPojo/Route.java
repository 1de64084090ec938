/*
 * Gson model for one route, with its overview polyline and its legs. The legs list starts empty,
 * so a response without legs still leaves a non-null list.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Route {

    @SerializedName("overview_polyline")
    @Expose
    public OverviewPolyline overviewPolyline;

    @SerializedName("legs")
    @Expose
    public List<Leg> legs = new ArrayList<>();

}
