/*
 * Query executor that queryAdDetail hands to RepositoryPattern.executeQuery, binding the requested
 * id. For each data source it is given, it calls fetchAdDetail with that id.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

import rx.Observable;

class AdDetailRepository$1 implements RepositoryPattern.QueryExecutor {
    final AdDetailRepository repository;
    final String id;

    AdDetailRepository$1(AdDetailRepository repository, String id) {
        this.repository = repository;
        this.id = id;
    }

    @Override
    public <T> Observable<T> query(Object dataSource) {
        // The unchecked casts require every data source to be an AdDetailDataSource; any other
        // type throws ClassCastException.
        return (Observable<T>) queryDataSource((AdDetailDataSource) dataSource);
    }

    public Observable<AdDetailResultDTO> queryDataSource(AdDetailDataSource adDetailDataSource) {
        return adDetailDataSource.fetchAdDetail(this.id);
    }
}
