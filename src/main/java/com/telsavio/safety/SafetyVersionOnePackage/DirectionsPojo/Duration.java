/*
 * Gson model for a leg's duration, as readable text and a primitive int value that stays 0 when
 * the JSON omits it.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Duration {

    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("value")
    @Expose
    public int value;
}
