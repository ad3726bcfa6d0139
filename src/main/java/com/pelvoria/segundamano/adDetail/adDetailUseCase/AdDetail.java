/*
 * Builds the ad-detail stream for one id from the injected AdDetailAgent. loadAdDetail creates one
 * observable from fetchFreshAdDetail and another from fetchAdDetail passed through c and a, then
 * combines the two with f.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailAgent;
import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class AdDetail {

    private final AdDetailAgent repository;

    public AdDetail(AdDetailAgent repository) {
        this.repository = repository;
    }

    public Observable<AdDetailResult> loadAdDetail(String id) {
        Observable<AdDetailResult> detail = fetchDetailFromAgent(id);
        Observable<AdDetailResult> timeout = fetchDetailWithTimeout(id);

        return detail.f(timeout);
    }

    private Observable<AdDetailResult> fetchDetailFromAgent(String id) {

        return repository.fetchFreshAdDetail(id);

    }

    private Observable<AdDetailResult> fetchDetailWithTimeout(String id) {

        // The 10 with its TimeUnit.SECONDS goes to c and the 3 goes to a, in that order.
        return repository.fetchAdDetail(id).c(10L, TimeUnit.SECONDS).a(3L);
    }
}
