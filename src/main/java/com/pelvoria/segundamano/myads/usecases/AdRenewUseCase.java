/*
 * Forwards an ad renewal request by id to the agent and returns the agent's Completable unchanged.
 */
package com.pelvoria.segundamano.myads.usecases;

import com.renvivan.vibbo.myads.MyAdsAgent;

import io.reactivex.Completable;

public class AdRenewUseCase {

    private final MyAdsAgent agent;

    public AdRenewUseCase(MyAdsAgent myAdsAgent) {
        this.agent = myAdsAgent;
    }

    public Completable renewAd(String adId) {
        // The use case adds no logic of its own.
        return agent.renewAd(adId);
    }
}
