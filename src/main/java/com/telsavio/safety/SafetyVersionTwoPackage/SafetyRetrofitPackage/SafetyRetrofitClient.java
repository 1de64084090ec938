/*
 * Builds one Retrofit instance with a Gson converter on the first call, then returns that same
 * instance on every later call, whatever base URL is passed.
 */
package com.telsavio.safety.SafetyVersionTwoPackage.SafetyRetrofitPackage;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class SafetyRetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getClient(String BaseUrl) {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
