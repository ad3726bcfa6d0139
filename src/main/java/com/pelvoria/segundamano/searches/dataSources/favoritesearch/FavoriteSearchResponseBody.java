/*
 * One saved search as listed by getUserFavoriteSearches and filled by Gson. FavoriteSearchesMapper
 * turns the filters and id into a FilteredSearch, uses the metadata for title and location, and
 * carries notifiable into AdsSearch.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class FavoriteSearchResponseBody {

    @SerializedName("filters")
    private Map<String, String> filters;

    @SerializedName("id")
    private String id;

    @SerializedName("metadata")
    private FavoriteSearchMetadata metadata;

    @SerializedName("notifiable")
    private boolean notifiable;

    public Map<String, String> getFilters() {
        return filters;
    }

    public String getId() {
        return id;
    }

    public FavoriteSearchMetadata getMetadata() {
        return metadata;
    }

    public boolean isNotifiable() {
        return notifiable;
    }
}
