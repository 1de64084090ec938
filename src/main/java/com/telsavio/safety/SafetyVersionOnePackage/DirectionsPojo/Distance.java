/*
 * Gson model for a leg's distance, as readable text and a numeric value. The value is boxed, so it
 * stays null when the JSON omits it.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Distance {

    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("value")
    @Expose
    public Integer value;
}
