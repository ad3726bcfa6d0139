/*
 * Keeps a capped, newest-first list of saved ad searches in a local repository and an uncapped one
 * in a remote repository, both behind SearchesRepository. Saving a search first reads the current
 * lists asynchronously. It skips the search when hasSameFilter() matches an entry already stored,
 * and otherwise writes back a copied list with the new search at index 0. Deletions and clearing
 * run on fresh threads and return at once, and failures in the reactive saves are only printed.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.dataSources.SearchesRepository;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;
import com.pelvoria.segundamano.searches.presenters.SearchesDTO;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SearchesInteractor {

    private final SearchesRepository localRepository;

    private final SearchesRepository remoteRepository;
    private int maxSearches;

    public SearchesInteractor(
            SearchesRepository localSearchesRepository,
            SearchesRepository remoteSearchesRepository,
            int maxSearches) {
        this.localRepository = localSearchesRepository;
        this.remoteRepository = remoteSearchesRepository;
        this.maxSearches = maxSearches;
    }

    public Observable<SearchesResultDTO> getLocalSearches() {
        return localRepository.getSearches();
    }

    public Observable<SearchesResultDTO> getRemoteSearches() {
        return remoteRepository.getSearches();
    }

    public void saveSearch(final AdsSearch adSearch) {
        // zipWith pairs emissions of the two repositories, so the duplicate check waits until both
        // lists have arrived. If either source errors, nothing is saved.
        localRepository.getSearches().zipWith(remoteRepository.getSearches(), (localSearches, remoteSearches) ->
                combineSearches(localSearches, remoteSearches))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.trampoline())
                .subscribe(combinedSearches -> {
                    addSearchIfAbsent(adSearch, combinedSearches);
                }, throwable ->
                {
                    throwable.printStackTrace();
                });


    }

    static SearchesDTO combineSearches(SearchesResultDTO localSearches, SearchesResultDTO remoteSearches) {
        return new SearchesDTO(localSearches.getSearches(), remoteSearches.getSearches());
    }

    private void addSearchIfAbsent(AdsSearch adsSearch, SearchesDTO combinedSearches) {
        // A match in either list blocks the save, but the new entry is written only to the local
        // repository.
        if (!containsSearch(combinedSearches.getLocalSearches(), adsSearch)
                && !containsSearch(combinedSearches.getRemoteSearches(), adsSearch)) {
            List<AdsSearch> searches = new ArrayList<>(combinedSearches.getLocalSearches());
            // Makes room before the insert. With maxSearches 5 and 5 stored, the last one is
            // dropped and the new search brings the count back to 5. With 3 stored, nothing is
            // dropped.
            trimToSize(searches, maxSearches);
            searches.add(0, adsSearch);
            localRepository.saveSearches(new SearchesResultDTO(searches));
        }
    }

    public void saveRemoteSearch(AdsSearch savedSearch) {

        remoteRepository.getSearches()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.trampoline())
                .subscribe(searchesDTO -> {
                    addRemoteSearchIfAbsent(savedSearch, searchesDTO);

                }, throwable ->
                {
                    throwable.printStackTrace();
                });
    }

    private void addRemoteSearchIfAbsent(AdsSearch adsSearch, SearchesResultDTO searchesDTO) {
        if (!containsSearch(searchesDTO.getSearches(), adsSearch)) {
            // Copies the remote list and prepends the new search; no trimming is applied on this
            // path.
            List<AdsSearch> searches = new ArrayList<>(searchesDTO.getSearches());
            searches.add(0, adsSearch);
            remoteRepository.saveSearches(new SearchesResultDTO(searches));
        }
    }

    public void removeLocalSearch(final String searchTitle) {
        // Returns immediately, and the caller gets no result back from the deletion on the new
        // thread.
        new Thread(() -> deleteFromLocal(searchTitle)).start();
    }

    /* package */ final void deleteFromLocal(String searchTitle) {
        localRepository.deleteSearch(searchTitle);
    }

    public void removeRemoteSearch(final String searchTitle) {
        new Thread(() -> deleteFromRemote(searchTitle)).start();
    }

    /* package */ final void deleteFromRemote(String searchTitle) {
        remoteRepository.deleteSearch(searchTitle);
    }

    public void clearLocalSearches() {
        new Thread(localRepository::clearSearches).start();
    }

    /**
     * A null list counts as holding nothing. Duplicates are found with hasSameFilter(), not equals().
     */
    private boolean containsSearch(List<AdsSearch> searches, AdsSearch search) {
        if (searches != null) {
            for (AdsSearch adsSearch : searches) {
                if (adsSearch.hasSameFilter(search)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void trimToSize(List<AdsSearch> searches, int size) {
        // The isEmpty check ends the loop when size is zero or negative, where size() >= size
        // holds even for an empty list. Such a cap empties the list, so a save then leaves exactly
        // one entry.
        while (!searches.isEmpty() && searches.size() >= size) {
            searches.remove(searches.size() - 1);
        }
    }
}
