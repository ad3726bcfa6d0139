/*
 * Declares Retrofit GETs for a user's ratings, either by user id for the first page or by an
 * address taken from a next link.
 */
package com.pelvoria.segundamano.rating.api;

import com.pelvoria.segundamano.rating.api.model.RatingsResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface RatingsControllerApi {

    @GET("/users/{userId}/ratings")
    Observable<RatingsResponse> getRatings(@Path("userId") Long userId);

    @GET
    Observable<RatingsResponse> getRatings(@Url String url);
}
