package com.telsavio.safety.SafetyVersionOnePackage.Retrofit;

public class RetrofitUtil {

    /**
     * This method returns a Service class to communicate with Google directions api
     * @return the directions service
     */
    public static RetrofitDirectionsService getDirectionService(){
        // Uses the shared client, so if it was already built with another base URL, that URL
        // applies.
        return  RetrofitClient.getClient("https://maps.googleapis.com/maps/")
                .create(RetrofitDirectionsService.class);
    }

}
