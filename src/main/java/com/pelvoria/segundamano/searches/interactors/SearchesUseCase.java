/*
 * Coordinates saved searches between the composite repository and the remote API datasource. Local
 * history reads, saves and deletes go through SearchesRepository, and remote listing, saving,
 * deleting and notification toggles go through SearchesApiDatasource. The Completable methods do
 * their work only when subscribed. addSearch keeps the history newest-first, capped at maxSize and
 * free of duplicate filters.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.dataSources.SearchesApiDatasource;
import com.pelvoria.segundamano.searches.dataSources.SearchesRepository;
import com.pelvoria.segundamano.searches.dataSources.favoritesearch.FavoriteSearchNotifiableResponse;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class SearchesUseCase {

    private int maxSize;
    private final SearchesRepository repository;
    private final SearchesApiDatasource apiDatasource;

    public SearchesUseCase(SearchesRepository repository, SearchesApiDatasource apiDatasource, int maxSize) {
        this.repository = repository;
        this.apiDatasource = apiDatasource;
        this.maxSize = maxSize;
    }

    /**
     * Emits the stored payload unchanged, so subscribers see the list as it was before the insert.
     * A failed read becomes an empty stream and nothing is saved. With maxSize 10 and ten stored
     * searches, trimming cuts the copy to nine and the new search goes first, giving ten. If
     * maxSize is zero or less, the list is emptied and holds only the new search.
     */
    public Observable addSearch(final AdsSearch search) {
        // Add and save search at the head of the list
        return repository.getSearches()
                .onErrorResumeNext(Observable.empty())
                .doOnNext(searchesPayload -> {
                            if (! containsSearch(searchesPayload.getSearches(), search)) {
                                List<AdsSearch> newList = new ArrayList<>(searchesPayload.getSearches());
                                trimSearches(newList, maxSize);
                                newList.add(0, search);
                                repository.saveResults(new SearchesResultDTO(newList));
                            }
                        }
                );
    }

    public Observable<SearchesResultDTO> getSearches() {
        return repository.getSearches();
    }

    /**
     * Reads straight from the API, bypassing the repository's datasource list.
     */
    public Observable<SearchesResultDTO> getApiSearches() {
        return apiDatasource.getSearches();
    }

    public Single<AdsSearch> saveSearch(AdsSearch search) {
        return apiDatasource.addSearch(search);
    }

    public Completable deleteApiSearch(String id) {
        return Completable.fromAction(() -> {
            apiDatasource.deleteSearch(id);
        });
    }

    public Completable deleteSearch(String id) {
        return Completable.fromAction(() -> {
            repository.deleteSearch(id);
        });
    }

    public Completable clearSearches() {
        return Completable.fromAction(repository::clearSearches);
    }

    public Observable<FavoriteSearchNotifiableResponse> toggleNotifications(String email, boolean enable) {
        return apiDatasource.toggleNotifications(email, enable);
    }

    /**
     * A null list counts as not containing the search; matching uses hasSameFilter, not equality.
     */
    private boolean containsSearch(List<AdsSearch> searches, AdsSearch newSearch) {
        if (searches != null) {
            for (AdsSearch search : searches) {
                if (search.hasSameFilter(newSearch)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes from the tail, which holds the oldest entries, until the size is below maxSize,
     * leaving room for one insert at the head.
     */
    private void trimSearches(List<AdsSearch> searches, int maxSize) {
        while (!searches.isEmpty() && searches.size() >= maxSize) {
            searches.remove(searches.size() - 1);
        }
    }
}
