/*
 * Retrofit contract for GET ads/{adId}/tracking-phone, which returns a single
 * PhoneTrackingResponse.
 */
package com.pelvoria.segundamano.contact.tracking;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PhoneTrackingApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null sessionId sends no
     * session_id.
     */
    @GET("ads/{adId}/tracking-phone")
    Single<PhoneTrackingResponse> getTrackingPhone(@Path("adId")String adId, @Query("session_id")String sessionId);
}
