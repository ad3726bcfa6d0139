/*
 * Collects AdDetailDataSource instances in the order they are added and builds an
 * AdDetailRepository from them.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;

import java.util.ArrayList;
import java.util.List;

public final class AdDetailRepository$Builder {

    /**
     * Order of insertion is kept, and the same source may be added more than once.
     */
    private final List<AdDetailDataSource> dataSources = new ArrayList<>();

    AdDetailRepository$Builder() {
    }

    /**
     * Null is rejected at once; returning this lets calls be chained.
     */
    public AdDetailRepository$Builder addDataSource(AdDetailDataSource dataSource) {
        if (dataSource == null) {
            throw new IllegalArgumentException("AdDetailDataSource must not be null");
        } else {
            this.dataSources.add(dataSource);
            return this;
        }
    }

    /**
     * Building with no sources throws IllegalStateException. This same list object is handed to
     * the repository, so sources added afterwards are also seen by it.
     */
    public AdDetailRepository build() {
        if (this.dataSources.isEmpty()) {
            throw new IllegalStateException("AdRepository needs at least one AdDataSource to be built");
        } else {
            return new AdDetailRepository(this.dataSources);
        }
    }
}
