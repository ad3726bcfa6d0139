/*
 * Retrofit call that updates the device token: a GET to update_device_token with a fixed Android
 * User-Agent, sending the session and device tokens as query parameters.
 */
package com.pelvoria.segundamano.gcm.registration;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface RegistrationService {

    @GET("update_device_token")
    @Headers("User-Agent: Android")
    Observable<UpdateRegistrationResponse> updateRegistrationId(@Query("token") String token,
                                                                @Query("device_token") String deviceToken);

}
