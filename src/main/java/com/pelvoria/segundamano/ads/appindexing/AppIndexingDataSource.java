/*
 * Contract for a source that resolves a search to its app-index path.
 */
package com.pelvoria.segundamano.ads.appindexing;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import rx.Observable;

public interface AppIndexingDataSource {
    Observable<String> fetchAppIndexUrl(VibboFilteredSearch search);
}
