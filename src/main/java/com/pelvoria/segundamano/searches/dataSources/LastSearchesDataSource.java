package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.Search;

import java.util.ArrayList;

/**
 * Interface for entity search dataSource
 */
public interface LastSearchesDataSource {
    /**
     * Gets all last searches limiting the number
     *
     * @param numLastSearches limit results
     * @return ArrayList<Search> with all last searches
     */
    ArrayList<Search> getLastSearches(int numLastSearches);

    /**
     * Inserts a new search or replace if it exists already.
     *
     * @param search with all data
     * @return success operation
     */
    boolean add(Search search);

    /**
     * Deletes a search from dataSource
     *
     * @param search
     * @return success
     */
    boolean delete(Search search);

    /**
     * Checks if a search is already in dataSource by id
     *
     * @param searchId
     * @return search already exists
     */
    Boolean exist(int searchId);

    /**
     * Gets all searches
     *
     * @return ArrayList<Search> with all searches
     */
    ArrayList<Search> getAll();

    /**
     * Gets search entity by id
     *
     * @param searchId
     * @return search or null if not found
     */
    Search get(int searchId);
}
