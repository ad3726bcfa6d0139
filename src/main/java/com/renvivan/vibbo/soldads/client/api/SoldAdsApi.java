/*
 * Retrofit interface for one GET call that lists a user's ads with status sold and emits the
 * parsed response once.
 */
package com.renvivan.vibbo.soldads.client.api;

import com.renvivan.vibbo.soldads.client.api.model.UserSoldAdsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SoldAdsApi {

    @GET("/apps/users/{userId}/ads?status=sold")
    Single<UserSoldAdsResponse> getSoldAds(@Path("userId") String userId);
}
