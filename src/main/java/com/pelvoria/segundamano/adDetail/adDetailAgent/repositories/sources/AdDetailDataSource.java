/*
 * Contract for ad detail sources: fetch one ad by id, read a cached result by id, and store a
 * result in a cache.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;

import rx.Observable;

public interface AdDetailDataSource {

    Observable<AdDetailResultDTO> fetchAdDetail(String idAd);

    Observable<AdDetailResultDTO> getCachedAdDetail(String idAd);

    void cacheAdDetail(AdDetailResultDTO resultDTO);
}
