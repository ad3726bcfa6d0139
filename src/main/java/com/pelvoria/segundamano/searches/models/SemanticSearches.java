/*
 * Gson-mapped response that holds the query found under the key search_query.
 */
package com.pelvoria.segundamano.searches.models;

import com.google.gson.annotations.SerializedName;

public class SemanticSearches {

    @SerializedName("search_query")
    public String searchQuery;
}
