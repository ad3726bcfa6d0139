/*
 * Gives callers recent searches through a LastSearchesDataSource supplied at construction. Every
 * method forwards straight to the matching data-source call and returns its result unchanged.
 * remove maps to delete, and getLastSearches passes the requested count through without checking
 * it.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.dataSources.LastSearchesDataSource;
import com.pelvoria.segundamano.searches.models.Search;

import java.util.ArrayList;
import java.util.Observable;

public class LastSearchesInteractor extends Observable {

    LastSearchesDataSource dataSource;

    public LastSearchesInteractor(LastSearchesDataSource _lastSearchesDataSource) {
        dataSource = _lastSearchesDataSource;
    }

    public Boolean add(Search search) {
        return dataSource.add(search);
    }

    public ArrayList<Search> getLastSearches(int numberOfRecent){
        return dataSource.getLastSearches(numberOfRecent);
    }

    public ArrayList<Search> getAll() {
        return dataSource.getAll();
    }

    public Boolean remove(Search search) {
        return dataSource.delete(search);
    }

    public Search get(int id) {
        return dataSource.get(id);
    }
}
