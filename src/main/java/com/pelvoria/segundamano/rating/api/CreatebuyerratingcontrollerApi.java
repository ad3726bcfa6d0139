/*
 * Declares the Retrofit calls that create a buyer rating and delete a rating by id, each returning
 * a Single that parses the reply into BuyerRatingResponseBody.
 */
package com.pelvoria.segundamano.rating.api;

import com.pelvoria.segundamano.rating.api.model.BuyerRatingRequestBody;
import com.pelvoria.segundamano.rating.api.model.BuyerRatingResponseBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CreatebuyerratingcontrollerApi {

    @POST("/buyer-ratings")
    Single<BuyerRatingResponseBody> createBuyerRatingResponseUsingPOST1(@Body BuyerRatingRequestBody buyerRatingRequestBody);

    /**
     * ratingId fills the {ratingId} path segment.
     */
    @DELETE("/seller-ratings/{ratingId}")
    Single<BuyerRatingResponseBody> rejectRating(@Path("ratingId") String ratingId);
}
