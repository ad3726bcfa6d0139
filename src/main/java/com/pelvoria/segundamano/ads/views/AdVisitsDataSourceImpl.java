/*
 * Adapts the visits REST client to AdVisitsDataSource. Each method forwards its arguments
 * unchanged and maps the REST response through VisitsDtoMapper.INSTANCE into the Integer that the
 * returned Single emits.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdVisitsDataSource;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.AdsVisitsCountRest;

import io.reactivex.Single;

class AdVisitsDataSourceImpl implements AdVisitsDataSource {
    private AdsVisitsCountRest visitsCountRest;

    AdVisitsDataSourceImpl(AdsVisitsCountRest visitsCountRest) {
        this.visitsCountRest = visitsCountRest;
    }

    @Override
    public Single<Integer> getStoreVisits(String adId, int userId) {
        return visitsCountRest.getStoreVisits(adId, userId).map(VisitsDtoMapper.INSTANCE);
    }

    @Override
    public Single<Integer> getVisits(String adId) {
        return visitsCountRest.getVisits(adId).map(VisitsDtoMapper.INSTANCE);
    }
}
