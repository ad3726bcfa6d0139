/*
 * Display metadata of a saved search, which Gson maps to the query, category and location JSON
 * keys. The mapper uses each non-empty value in preference to titles and locations derived from
 * the filters.
 */
package com.pelvoria.segundamano.searches.dataSources.favoritesearch;

import com.google.gson.annotations.SerializedName;

public class FavoriteSearchMetadata {

    @SerializedName("query")
    private String query;

    @SerializedName("category")
    private String category;

    @SerializedName("location")
    private String location;

    public String getCategory() {
        return category;
    }

    public void setQuery(String query){
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
