/*
 * Keeps ad detail results in memory, keyed by ad id, by being itself a HashMap; cacheAdDetail
 * writes entries and getCachedAdDetail reads them back as an Observable. Instances are made
 * through builder(), which supplies a SystemTimeProvider when none is set.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.memoryCache;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.time.SystemTimeProvider;
import com.oblera.crossdomain.time.TimeProvider;

import java.util.HashMap;

import rx.Observable;

public class AdDetailMemCache extends HashMap<String, AdDetailResultDTO>
        implements AdDetailDataSource {
    private final TimeProvider timeProvider;

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    AdDetailMemCache(final TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public static AdDetailMemCache.Builder builder() {
        return new AdDetailMemCache.Builder();
    }

    @Override
    public Observable<AdDetailResultDTO> fetchAdDetail(final String idAd) {
        return Observable.a();
    }

    @Override
    public Observable<AdDetailResultDTO> getCachedAdDetail(final String idAd) {
        final AdDetailResultDTO cached = get(idAd);
        // A hit emits the stored result through just; a miss returns the same Observable.a() value
        // as fetchAdDetail.
        return cached != null ? Observable.just(cached) : Observable.a();
    }

    @Override
    public void cacheAdDetail(final AdDetailResultDTO resultDTO) {
        // The key comes from the result's own ad id, so caching a second result for the same id
        // replaces the first.
        put(resultDTO.getAd().getId(), resultDTO);
    }

    public static final class Builder {
        private TimeProvider timeProvider;

        Builder() {
        }

        /**
         * Build a {@link AdDetailMemCache} instance
         *
         * @return built instance
         */
        public AdDetailMemCache build() {
            if (timeProvider == null) {
                timeProvider = new SystemTimeProvider();
            }
            return new AdDetailMemCache(timeProvider);
        }
    }
}
