/*
 * Gson target for a directions reply that pulls one travel duration value out of its routes.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage;

import com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo.Route;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SafetyRetrofitDurationBody {

    @SerializedName("routes")
    @Expose
    public List<Route> routes = new ArrayList<Route>();

    public int getDuration() {
        int duration = 0;
        try {
            for (int i = 0; i < routes.size(); i++) {
                // Each pass overwrites duration, so the last pass that completes sets the result.
                // An exception stops the loop and keeps the earlier value, and with no routes the
                // result is 0.
                duration = routes.get(i).legs.get(i).duration.value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return duration;
    }

}
