/*
 * Gson model for one route leg, holding its distance and duration objects; either one is null when
 * absent from the JSON.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leg {

    @SerializedName("distance")
    @Expose
    public Distance distance;


    @SerializedName("duration")
    @Expose
    public Duration duration;

}
