/*
 * Retrofit declarations for posting one tracking event body to the track endpoint. One form blocks
 * and returns the reply as a JsonObject; the other is asynchronous and passes the reply to a
 * callback as a JSONObject.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.rest.TypedJsonString;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Interface definition for the data collector endpoints.
 *
 */
public interface DataCollectorService {

    @POST("/api/v1/track")
    JsonObject postEvent(@Body TypedJsonString jsonBody);

    @POST("/api/v1/track")
    void postEvent(@Body TypedJsonString jsonBody, Callback<JSONObject> cb);

}
