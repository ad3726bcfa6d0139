/*
 * Passes visit-count requests straight to the repository with no mapping or error handling; the
 * fallback to 0 lives in GetAdVisitsCountUseCase.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

import io.reactivex.Single;

public class AdVisitsAgent {

    private AdVisitsRepository repository;

    public AdVisitsAgent(AdVisitsRepository repository) {
        this.repository = repository;
    }

    Single<Integer> getVisits(String adId) {
        return repository.getVisits(adId);
    }

    Single<Integer> getStoreVisits(String adId, int storeId) {
        return repository.getStoreVisits(adId, storeId);
    }

}
