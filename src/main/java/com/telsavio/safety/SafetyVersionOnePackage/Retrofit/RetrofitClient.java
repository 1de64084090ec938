/*
 * Keeps one shared Retrofit instance with a Gson converter, built on the first getClient call.
 */
package com.telsavio.safety.SafetyVersionOnePackage.Retrofit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitClient {


    private static Retrofit retrofit;

    public static Retrofit getClient(String baseUrl){

        // Only the first call's baseUrl takes effect. Later calls return the cached instance
        // whatever URL they pass.
        if (retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }
}
