/*
 * Passes paged requests for the user's ads to the agent as an offset and a limit, and returns the
 * agent's Observable of pages.
 */
package com.pelvoria.segundamano.myads.usecases;

import com.renvivan.vibbo.myads.MyAdsAgent;
import com.renvivan.vibbo.myads.MyAdsPage;

import io.reactivex.Observable;

public class GetMyAdsUseCase {

    private final MyAdsAgent agent;

    public GetMyAdsUseCase(MyAdsAgent agent) {
        this.agent = agent;
    }

    public Observable<MyAdsPage> getMyAds(int offset, int limit) {
        // This form always passes false as forceFresh, so only the three-argument form can request
        // fresh data.
        return agent.getMyAds(offset, limit, false);
    }

    public Observable<MyAdsPage> getMyAds(int offset, int limit, boolean forceFresh) {
        return agent.getMyAds(offset, limit, forceFresh);
    }
}
