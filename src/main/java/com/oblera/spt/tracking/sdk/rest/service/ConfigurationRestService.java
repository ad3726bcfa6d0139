/*
 * Retrofit declaration that fetches the Android configuration JSON with a GET and passes the
 * parsed JsonObject to the callback asynchronously.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Interface definition for the configuration endpoints.
 *
 */
public interface ConfigurationRestService {

    @GET("/android-config.json")
    void configuration(Callback<JsonObject> cb);
}
