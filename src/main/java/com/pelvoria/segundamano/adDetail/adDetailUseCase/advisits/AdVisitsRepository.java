/*
 * Delegates visit-count requests to an AdVisitsDataSource. The constructor is private, so the
 * Builder is the only way to create one.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits;

import io.reactivex.Single;

public class AdVisitsRepository {

    private final AdVisitsDataSource dataSource;

    public static Builder builder() {
        return new Builder();
    }

    private AdVisitsRepository(AdVisitsDataSource dataSource) {
        this.dataSource = dataSource;
    }

    Single<Integer> getVisits(String adId) {
        return dataSource.getVisits(adId);
    }

    Single<Integer> getStoreVisits(String adId, int storeId) {
        return dataSource.getStoreVisits(adId, storeId);
    }

    public static final class Builder {
        private AdVisitsDataSource dataSource;

        /**
         * Rejects null with IllegalArgumentException and returns the builder so calls can be
         * chained.
         */
        public Builder setDataSource(AdVisitsDataSource dataSource) {
            if(dataSource == null)
                throw new IllegalArgumentException("adVisitsDataSource must not be null");
            this.dataSource = dataSource;
            return this;
        }

        private Builder() {
        }

        /**
         * Uses whatever data source was last set on this builder.
         */
        public AdVisitsRepository build() {
            return new AdVisitsRepository(dataSource);
        }
    }
}
