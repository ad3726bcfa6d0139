/*
 * Turns an add-favorite-search response into a result by pairing it with the AdsSearch captured at
 * construction and passing both to SearchesApiDatasource.mapAddedSearch.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.dataSources.favoritesearch.AddFavoriteSearchResponse;
import com.pelvoria.segundamano.searches.models.AdsSearch;

import io.reactivex.functions.Function;

public final class AddFavoriteSearchHandler implements Function {
    private final AdsSearch search;

    public AddFavoriteSearchHandler(AdsSearch search) {
        this.search = search;
    }

    @Override
    public final Object apply(Object response) {
        // The cast throws ClassCastException if the stream carries anything but an
        // AddFavoriteSearchResponse.
        return SearchesApiDatasource.mapAddedSearch(this.search, (AddFavoriteSearchResponse) response);
    }
}
