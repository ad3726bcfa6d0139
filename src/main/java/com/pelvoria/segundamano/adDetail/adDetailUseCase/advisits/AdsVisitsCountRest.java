/*
 * Retrofit endpoints that share one GET path and send the ad as list_id; the store variant adds
 * store_id.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdsVisitsCountRest {

    @GET("/API/ad/track")
    Single<VisitsDTO> getVisits(@Query("list_id") String adId);

    @GET("/API/ad/track")
    Single<VisitsDTO> getStoreVisits(@Query("list_id") String adId, @Query("store_id") int storeId);

}
