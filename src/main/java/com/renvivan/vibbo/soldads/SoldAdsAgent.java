/*
 * Counts a user's sold ads through SoldAdsApi by mapping each response to its list size, and turns
 * any failed request into a sentinel value instead of an error.
 */
package com.renvivan.vibbo.soldads;

import com.renvivan.vibbo.soldads.client.api.SoldAdsApi;
import com.renvivan.vibbo.soldads.client.api.model.UserSoldAdsResponse;

import io.reactivex.Single;

public class SoldAdsAgent {

    /**
     * Integer.MIN_VALUE can never be a list size, so callers can tell a failed request apart from
     * a user with zero sold ads.
     */
    private final static int NO_ADS = Integer.MIN_VALUE;
    private final SoldAdsApi api;

    public SoldAdsAgent(SoldAdsApi api) {
        this.api = api;
    }

    public Single<Integer> getSoldAds(String userId) {
        return api.getSoldAds(userId)
            .map(UserSoldAdsResponse::getTotal)
            .onErrorResumeNext(throwable -> Single.just(NO_ADS));
    }
}
