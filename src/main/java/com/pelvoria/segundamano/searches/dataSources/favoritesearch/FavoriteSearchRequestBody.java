package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The addFavoriteSearch request body: the search's filters, its display metadata and whether it
 * alerts, as FavoriteSearchResponseBody reads them back.
 */
public class FavoriteSearchRequestBody {

    @SerializedName("filters")
    private Map<String, String> filters;

    @SerializedName("metadata")
    private FavoriteSearchMetadata metadata;

    @SerializedName("notifiable")
    private boolean notifiable;

    public void setFilters(Map<String, String> filters) {
        this.filters = filters;
    }

    public void setMetadata(FavoriteSearchMetadata metadata) {
        this.metadata = metadata;
    }

    public void setNotifiable(boolean notifiable) {
        this.notifiable = notifiable;
    }
}
