/*
 * Declares the storage operations for saved searches: create, update, mark as notified, delete,
 * check for existence, and list every stored entry.
 */
package com.pelvoria.segundamano.searches.dataSources;

import com.pelvoria.segundamano.searches.models.SavedSearch;

import java.util.ArrayList;

public interface SavedSearchesDataSource {

    String createAlerta(SavedSearch eAlerta);

    boolean updateAlerta(SavedSearch eAlerta);

    void notifiedAlerta(SavedSearch eAlerta);

    boolean deleteAlerta(SavedSearch eAlerta);

    boolean existAlerta(SavedSearch eAlerta);

    ArrayList<SavedSearch> getAlertas();

}
