/*
 * Resolves a semantic URL into a VibboFilteredSearch through a Retrofit RestAdapter that the
 * constructor builds once from the configured endpoint. Each lookup calls the API and maps the
 * SearchParams reply through SemanticSearchParamsMapper.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.dataSources.SemanticSearchesAPIInterface;
import com.pelvoria.segundamano.searches.models.SearchesAPIConfiguration;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import retrofit.RestAdapter;

import rx.Observable;

public class SemanticSearchesInteractor implements SemanticSearchesInteractorInterface {

    private SemanticSearchesAPIInterface api;

    public SemanticSearchesInteractor(
        // For getting the URL
        SearchesAPIConfiguration apiConfiguration
    ) {
        RestAdapter semanticSearchRestAdapter = new RestAdapter.Builder()
            .setEndpoint(apiConfiguration.endpoint)
            .build();
        api = semanticSearchRestAdapter.create(SemanticSearchesAPIInterface.class);
    }

    @Override
    public Observable<VibboFilteredSearch> getFilteredSearchFromSemanticUrl(
        String semanticUrl
    ) {
        // retry(3) resubscribes up to three times after an error, so there are four attempts in
        // all. The map step comes after retry, so a mapping failure is not retried.
        return api.getFilteredSearchFromSemanticUrl(semanticUrl)
            .retry(3L)
            .map(SemanticSearchParamsMapper.instance);
    }
}
