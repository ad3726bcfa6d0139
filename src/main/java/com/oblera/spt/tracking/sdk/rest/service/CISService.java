/*
 * Retrofit declaration of the identify call, which POSTs the identify data as the JSON body with a
 * fixed Origin header and passes the IdentifyResponse to the callback asynchronously.
 */
package com.oblera.spt.tracking.sdk.rest.service;

import com.oblera.spt.tracking.sdk.rest.models.IdentifyData;
import com.oblera.spt.tracking.sdk.rest.models.IdentifyResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface CISService {

    @Headers("Origin: null")
    @POST("/api/v1/identify")
    void identify(
            @Body IdentifyData identifyData, Callback<IdentifyResponse> cb);

}
