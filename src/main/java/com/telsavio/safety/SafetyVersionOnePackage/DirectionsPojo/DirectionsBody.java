/*
 * Gson model for a directions response that holds a list of routes, with helpers that read one
 * leg's duration or distance.
 */
package com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DirectionsBody {

    @SerializedName("routes")
    @Expose
    public List<Route> routes = new ArrayList<>();

    public int getDuration(){
        int duration = 0;
        try{
            for (int i = 0;i < routes.size();i++){
                // Each pass reads leg i of route i, so a later route overwrites an earlier result.
                // With no routes the result stays 0. For example, with two routes of one leg each,
                // route 1 has no leg 1; the exception is printed and route 0's value is returned.
                duration = routes.get(i).legs.get(i).duration.value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return duration;
    }

    public String getDistance(){
        String distance = "distance is not set";
        try{
            for (int i = 0;i < routes.size();i++){
                // Uses the same indexing as getDuration. The placeholder text stays when there are
                // no routes or when the very first lookup fails.
                distance = routes.get(i).legs.get(i).distance.text;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return distance;
    }

}
