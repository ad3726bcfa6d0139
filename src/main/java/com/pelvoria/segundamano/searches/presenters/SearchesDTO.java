/*
 * Pairs the local and remote search lists that SearchesInteractor reads, so one callback can check
 * a new search against both. The lists are stored as given, and null is not rejected.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.pelvoria.segundamano.searches.models.AdsSearch;

import java.util.List;

public class SearchesDTO {

    private List<AdsSearch> localSearches;
    private List<AdsSearch> remoteSearches;

    public SearchesDTO(List<AdsSearch> localSearches, List<AdsSearch> remoteSearches) {
        this.localSearches = localSearches;
        this.remoteSearches = remoteSearches;
    }

    public List<AdsSearch> getLocalSearches() {
        return localSearches;
    }

    public List<AdsSearch> getRemoteSearches() {
        return remoteSearches;
    }
}
