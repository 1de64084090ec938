/*
 * Retrofit interface for a GET to api/directions/json. Each argument is sent as the named query
 * parameter, and the reply is converted into DirectionsBody.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Retrofit;

import com.telsavio.safety.SafetyVersionOnePackage.DirectionsPojo.DirectionsBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RetrofitDirectionsService {

    /**
     * Retrofit leaves out null String parameters. departureTime is a primitive long, so it is
     * always sent.
     */
    @GET("api/directions/json?")
    Call<DirectionsBody> getDistanceDuration(@Query("units") String units,
                                             @Query("origin") String origin,
                                             @Query("destination") String destination,
                                             @Query("mode") String mode,
                                             @Query("departure_time") long departureTime,
                                             @Query("traffic_model") String trafficModel,
                                             @Query("key") String driverKey);

    void setDriverKey(String driverKey);
}
