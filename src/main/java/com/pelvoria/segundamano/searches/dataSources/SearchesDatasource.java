/*
 * Contract shared by the saved-search sources: stream all searches, store a result set, delete one
 * by id, and clear all.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.SearchesResultDTO;

import io.reactivex.Observable;

public interface SearchesDatasource{
    Observable<SearchesResultDTO> getSearches();
    void saveResults(SearchesResultDTO resultDTO);
    void deleteSearch(String searchId);
    void clearSearches();
}
