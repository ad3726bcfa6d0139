/*
 * Creates a new UserApi client for a base URL on every call, using Gson for bodies and RxJava 1
 * call adapters.
 */
package com.renvivan.vibbo.user.auth.client.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the UserApi (RxJava 1 calls) for a base URL.
 */
public class UserApiBuilder {

    private UserApiBuilder() {
    }

    public static UserApi getUserApi(String endPoint) {
        // Retrofit rejects a base URL whose path does not end in "/".
        return new Retrofit.Builder().baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(UserApi.class);
    }
}
