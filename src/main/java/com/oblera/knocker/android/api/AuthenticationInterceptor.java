/*
 * An OkHttp interceptor that adds a fixed credentials string to each outgoing request before
 * passing it on down the chain.
 */
package com.oblera.knocker.android.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the given credentials in the Authorization header of every request.
 */
public class AuthenticationInterceptor implements Interceptor {
    private final String credentials;

    public AuthenticationInterceptor(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization value already set instead of adding a second one.
        Request request = chain.request().newBuilder().header("Authorization", credentials).build();
        return chain.proceed(request);
    }
}
