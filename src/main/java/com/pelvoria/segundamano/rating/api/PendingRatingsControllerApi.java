/*
 * Declares Retrofit GETs for pending ratings: one builds the first-page path from a user id, and
 * the overload fetches any page by its full address.
 */
package com.pelvoria.segundamano.rating.api;

import com.pelvoria.segundamano.rating.api.model.PendingRatingsResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface PendingRatingsControllerApi {

    @GET("/users/{userId}/pending-to-respond-ratings")
    Observable<PendingRatingsResponse> getPendingRatings(@Path("userId") Long userId);

    @GET
    Observable<PendingRatingsResponse> getPendingRatings(@Url String url);
}
