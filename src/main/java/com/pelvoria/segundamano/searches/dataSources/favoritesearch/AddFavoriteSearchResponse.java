/*
 * Response of addFavoriteSearch, holding only the saved search's filters as string pairs.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import java.util.Map;

public final class AddFavoriteSearchResponse {
    private Map<String, String> filters;

    public Map<String, String> getFilters() {
        return this.filters;
    }
}
