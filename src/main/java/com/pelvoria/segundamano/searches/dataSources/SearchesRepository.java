/*
 * Spreads search-history operations across an ordered list of SearchesDatasource instances
 * collected by the nested Builder. Reads go through RepositoryPattern.executeQuery, with
 * getSearches as the query and saveResults as the save step. Clear, save and delete are forwarded
 * to every datasource in the order the datasources were added. The Builder rejects null
 * datasources and refuses to build with an empty list, so a built repository holds at least one.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.SearchesResultDTO;
import com.oblera.crossdomain.sources.RepositoryPattern;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SearchesRepository implements SearchesDatasource {

    /**
     * This field is the Builder's own list, not a copy, so adding to that Builder after build()
     * also changes this repository.
     */
    private final List<SearchesDatasource> datasources;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Observable<SearchesResultDTO> getSearches() {
        return RepositoryPattern.executeQuery(datasources, SearchesDatasource::getSearches, SearchesDatasource::saveResults);
    }

    @Override
    public void clearSearches() {
        for (SearchesDatasource datasource : datasources) {
            datasource.clearSearches();
        }
    }

    private SearchesRepository(List<SearchesDatasource> datasources) {
        this.datasources = datasources;
    }

    @Override
    public void saveResults(SearchesResultDTO searchesResultDTO) {
        for (SearchesDatasource datasource : datasources) {
            datasource.saveResults(searchesResultDTO);
        }
    }

    @Override
    public void deleteSearch(String searchId) {
        for (SearchesDatasource datasource : datasources) {
            datasource.deleteSearch(searchId);
        }
    }

    public static final class Builder {

        private final List<SearchesDatasource> datasources = new ArrayList<>();

        public Builder addDatasource(SearchesDatasource datasource) {
            if (datasource == null) {
                throw new IllegalArgumentException("SearchesDatasource must not be null");
            }
            datasources.add(datasource);
            return this;
        }

        private Builder(){}

        public SearchesRepository build() {
            if (datasources.isEmpty()) {
                throw new IllegalStateException("SearchesDatasource needs at least one SearchesDatasource to be built");
            }
            return new SearchesRepository(datasources);
        }

    }

}
