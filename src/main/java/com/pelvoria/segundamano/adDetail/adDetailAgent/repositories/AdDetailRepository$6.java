/*
 * Populator paired with AdDetailRepository$5 in queryAdDetailNoCache. It writes nothing back to
 * any data source.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.oblera.crossdomain.sources.RepositoryPattern;

class AdDetailRepository$6 implements RepositoryPattern.QueryPopulator {
    final AdDetailRepository repository;

    AdDetailRepository$6(AdDetailRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T> void populate(Object dataSource, T resultDTO) {
        // The casts still run, so arguments of the wrong type throw even though nothing is stored.
        populateNothing((AdDetailDataSource) dataSource, (AdDetailResultDTO) resultDTO);
    }

    public void populateNothing(AdDetailDataSource adDetailDataSource, AdDetailResultDTO adDetailResultDTO) {
    }
}
