/*
 * Holds the saved searches in memory, keyed by search id in insertion order. The map stays null
 * until the first saveResults, and until then getSearches completes with no item. clearSearches
 * only empties a map that already exists, so after a clear getSearches emits an empty result
 * instead of nothing.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchesMemoryDatasource implements SearchesDatasource {

    private  Map<String, AdsSearch> cache = null;

    @Override
    public Observable<SearchesResultDTO> getSearches() {
        return Observable.defer(() -> {
            if(cache != null) {
                // Emits a new list of the values, so changing that list does not touch the map.
                List<AdsSearch> searches = new ArrayList<>(cache.values());
                return Observable.just(new SearchesResultDTO(searches));
            }
            else return Observable.empty();
        });
    }

    @Override
    public void clearSearches() {
        if(cache != null)
            cache.clear();
    }

    @Override
    public void saveResults(SearchesResultDTO resultDTO) {
        // Each save replaces the whole map. A repeated id overwrites the earlier search but keeps
        // the earlier one's position.
        cache = new LinkedHashMap<>();
        for (AdsSearch search:resultDTO.getSearches()) {
            cache.put(search.getSearchId(),search);
        }
    }

    @Override
    public void deleteSearch(String searchId) {
       if(cache != null && cache.containsKey(searchId)){
           cache.remove(searchId);
       }
    }
}
