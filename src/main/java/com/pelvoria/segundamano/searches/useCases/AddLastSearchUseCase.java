/*
 * Wraps a filtered search in an AdsSearch and saves it through the interactor, but only when the
 * search has at least one field set.
 */
package com.pelvoria.segundamano.searches.useCases;

import com.pelvoria.segundamano.searches.interactors.SearchesInteractor;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;

public class AddLastSearchUseCase {

    private SearchesInteractor interactor;

    public AddLastSearchUseCase(SearchesInteractor interactor) {

        this.interactor = interactor;
    }

    public void execute(VibboFilteredSearch search) {
        if (search.getSearchFieldsMap().size() > 0) {
            AdsSearch adsSearch = new AdsSearch(search);
            // Any exception from saving is printed and swallowed, so the caller never sees a
            // failed save.
            try {
                interactor.saveSearch(adsSearch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
