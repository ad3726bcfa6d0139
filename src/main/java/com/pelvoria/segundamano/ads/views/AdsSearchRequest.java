/*
 * Holds, in final fields, a search and its location model; fetchSearchModel builds it and fetchAds
 * reads it to query ads and map each one.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

public class AdsSearchRequest {
    private final VibboFilteredSearch search;
    private final SearchLocationViewModel location;

    public AdsSearchRequest(VibboFilteredSearch search, SearchLocationViewModel location) {
        this.search = search;
        this.location = location;
    }

    public SearchLocationViewModel getLocation() {
        return location;
    }

    public VibboFilteredSearch getSearch() {
        return search;
    }
}
