/*
 * Query executor that queryAdDetailNoCache hands to RepositoryPattern.executeQuery. It binds the
 * id and, for each data source it is given, calls getCachedAdDetail with it.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

import rx.Observable;

class AdDetailRepository$5 implements RepositoryPattern.QueryExecutor {
    final AdDetailRepository repository;
    final String id;

    AdDetailRepository$5(AdDetailRepository repository, String id) {
        this.repository = repository;
        this.id = id;
    }

    @Override
    public <T> Observable<T> query(Object dataSource) {
        // The data source must be an AdDetailDataSource, or the cast throws ClassCastException.
        return (Observable<T>) queryDataSourceNoCache((AdDetailDataSource) dataSource);
    }

    public Observable<AdDetailResultDTO> queryDataSourceNoCache(AdDetailDataSource adDetailDataSource) {
        return adDetailDataSource.getCachedAdDetail(this.id);
    }
}
