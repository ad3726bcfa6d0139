/*
 * Fetches an ad detail by id from an AdDetailRepository and converts each AdDetailResultDTO into
 * an AdDetailResult with AdDetailResultMapper.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailRepository;

import rx.Observable;

public class AdDetailAgent {

    private final AdDetailRepository repository;

    public AdDetailAgent(AdDetailRepository repository) {
        // A null repository is rejected at construction, so the fetch methods never need to check
        // for it.
        if (repository == null) {
            throw new IllegalArgumentException("AdDetailRepository can't be null");
        } else {
            this.repository = repository;
        }
    }

    public Observable<AdDetailResult> fetchAdDetail(String id) {
        // The AdDetailAgent$1 freshness predicate goes to b before mapping.
        return repository.queryAdDetail(id)
                .b(new AdDetailAgent$1(this))
                .map(new AdDetailResultMapper());
    }

    public Observable<AdDetailResult> fetchFreshAdDetail(String id) {
        // Unlike fetchAdDetail, this path has no AdDetailAgent$1 step.
        return repository.queryAdDetailNoCache(id)
                .map(new AdDetailResultMapper());
    }

}
