/*
 * Wraps the agent so that any failure becomes a count of 0. Callers such as the presenter
 * therefore show 0 instead of receiving an error.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

import io.reactivex.Single;

public class GetAdVisitsCountUseCase {

    private AdVisitsAgent visitsAgent;

    public GetAdVisitsCountUseCase(AdVisitsAgent visitsAgent) {
        this.visitsAgent = visitsAgent;
    }

    public Single<Integer> getVisitsCount(String adId) {
        return visitsAgent.getVisits(adId)
                .onErrorResumeNext(throwable -> Single.just(0));
    }

    public Single<Integer> getStoreVisitsCount(String adId, int storeId) {
        return visitsAgent.getStoreVisits(adId, storeId)
                .onErrorResumeNext(throwable -> Single.just(0));
    }

}
