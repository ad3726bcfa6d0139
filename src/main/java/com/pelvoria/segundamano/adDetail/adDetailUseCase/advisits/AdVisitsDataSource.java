/*
 * Source of an ad's visit count, optionally scoped to a store id.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

import io.reactivex.Single;

public interface AdVisitsDataSource {

    Single<Integer> getVisits(String adId);

    Single<Integer> getStoreVisits(String adId, int storeId);

}
