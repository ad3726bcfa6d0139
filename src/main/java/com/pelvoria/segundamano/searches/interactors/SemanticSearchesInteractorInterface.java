/*
 * Contract for turning a semantic URL into a stream of filtered searches.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

import rx.Observable;

public interface SemanticSearchesInteractorInterface {

    public Observable<VibboFilteredSearch> getFilteredSearchFromSemanticUrl(
        String s
    );

}
