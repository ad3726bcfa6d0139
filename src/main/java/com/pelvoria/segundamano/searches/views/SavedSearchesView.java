/*
 * Callbacks a saved-searches presenter uses to drive its screen: loading, empty and list states,
 * list refreshes, row removal or failure, status changes, and opening an ad list for a query.
 */
package com.pelvoria.segundamano.searches.views;

import com.pelvoria.segundamano.searches.models.SavedSearch;

import java.util.ArrayList;

public interface SavedSearchesView {

    void showLoading();
    void showCeroResults();
    void openAdsList(String searchQuery);
    void showContent(ArrayList<SavedSearch> savedSearches);
    void update(ArrayList<SavedSearch> savedSearches);
    void removeSearchFromList(SavedSearch search);
    void failedToRemoveSearch(SavedSearch search);
    void updateSearchStatus(SavedSearch search);
}
