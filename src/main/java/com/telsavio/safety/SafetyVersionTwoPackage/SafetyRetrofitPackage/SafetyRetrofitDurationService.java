package com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SafetyRetrofitDurationService {

    /**
     * Query keys come from the annotations; the parameters named driving and bestGuess carry the
     * mode and traffic_model values.
     */
    @GET("api/directions/json?")
    Call<SafetyRetrofitDurationBody> getDistanceDuration(@Query("units") String units,
                                                   @Query("origin") String origin,
                                                   @Query("destination") String destination,
                                                   @Query("mode") String driving, @Query("departure_time") long departureTime,
                                                   @Query("traffic_model") String bestGuess,@Query("key") String key);

}
