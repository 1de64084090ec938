/*
 * Creates the directions service on the shared Retrofit client, whose base URL is set only by its
 * first caller.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage;

public class SafetyRetrofitUtil {

    public static SafetyRetrofitDurationService getDirectionService() {
        return SafetyRetrofitClient.getClient("https://maps.googleapis.com/maps/")
                .create(SafetyRetrofitDurationService.class);
    }


}
