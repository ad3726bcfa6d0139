/*
 * Decides whether a search needs an app-index path and, if so, asks the data source for it.
 */
package com.pelvoria.segundamano.ads.appindexing;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import rx.Observable;

public class AppIndexGetUrlUseCaseImpl implements AppIndexGetUrlUseCase {

    AppIndexingDataSource dataSource;

    public AppIndexGetUrlUseCaseImpl(AppIndexingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    private boolean isSearchByMapOff(VibboFilteredSearch search) {
        // Only the exact string "false" counts; a missing key, another value, a null search or
        // null params all take the empty branch.
        return (search != null && search.toApiParams() != null && "false".equals(search.toApiParams().get("search_by_map")));
    }

    @Override
    public Observable<String> getAppIndexUrl(VibboFilteredSearch search) {
        // Map searches and null searches make no request; they get an empty Observable instead.
        if (isSearchByMapOff(search)) {
            return dataSource.fetchAppIndexUrl(search);
        } else {
            return Observable.empty();
        }
    }
}
