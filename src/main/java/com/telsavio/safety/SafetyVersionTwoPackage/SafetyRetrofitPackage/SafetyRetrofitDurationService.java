/*
 * Declares the one directions call: a GET relative to the client's base URL whose seven arguments
 * are sent as query parameters, with the reply turned into a SafetyRetrofitDurationBody by Gson.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SafetyRetrofitDurationService {

    /**
     * Query keys come from the annotations.
     */
    @GET("api/directions/json?")
    Call<SafetyRetrofitDurationBody> getDistanceDuration(@Query("units") String units,
                                                   @Query("origin") String origin,
                                                   @Query("destination") String destination,
                                                   @Query("mode") String mode, @Query("departure_time") long departureTime,
                                                   @Query("traffic_model") String trafficModel,@Query("key") String key);

}
