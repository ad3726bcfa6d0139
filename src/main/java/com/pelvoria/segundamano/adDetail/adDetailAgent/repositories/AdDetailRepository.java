/*
 * Reads ad details by id across an ordered list of AdDetailDataSource through
 * RepositoryPattern.executeQuery. Each query pairs an executor, which reads from a source, with a
 * populator, which may write the result back.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

import java.util.List;

import rx.Observable;

public class AdDetailRepository {

    private final List<AdDetailDataSource> dataSources;

    /**
     * Only the builder in this package creates instances, and it makes sure the list is not empty.
     */
    AdDetailRepository(List<AdDetailDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public static AdDetailRepository$Builder builder() {
        return new AdDetailRepository$Builder();
    }

    public Observable<AdDetailResultDTO> queryAdDetail(final String id) {
        // Pairs fetchAdDetail reads with cacheAdDetail write-back.
        return RepositoryPattern.executeQuery(dataSources,
                new AdDetailRepository$1(this, id),
                new AdDetailRepository$2(this));
    }

    public Observable<AdDetailResultDTO> queryAdDetailNoCache(final String id) {
        // Pairs getCachedAdDetail reads with a populator that stores nothing.
        return RepositoryPattern.executeQuery(dataSources,
                new AdDetailRepository$5(this, id),
                new AdDetailRepository$6(this));
    }
}
