/*
 * Populator paired with AdDetailRepository$1 in queryAdDetail. When RepositoryPattern hands it a
 * data source and a result, it stores the result with cacheAdDetail.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

class AdDetailRepository$2 implements RepositoryPattern.QueryPopulator {
    final AdDetailRepository repository;

    AdDetailRepository$2(AdDetailRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T> void populate(Object dataSource, T resultDTO) {
        // Both arguments are cast, so they must be an AdDetailDataSource and an AdDetailResultDTO.
        populateSource((AdDetailDataSource) dataSource, (AdDetailResultDTO) resultDTO);
    }

    public void populateSource(AdDetailDataSource adDetailDataSource, AdDetailResultDTO adDetailResultDTO) {
        adDetailDataSource.cacheAdDetail(adDetailResultDTO);
    }
}
