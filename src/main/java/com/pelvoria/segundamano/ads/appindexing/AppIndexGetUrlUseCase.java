/*
 * Contract for getting a search's app-index path as an Observable.
 */
package com.pelvoria.segundamano.ads.appindexing;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import rx.Observable;

public interface AppIndexGetUrlUseCase {
    Observable<String> getAppIndexUrl(VibboFilteredSearch search);
}
