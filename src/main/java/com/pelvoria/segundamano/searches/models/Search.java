/*
 * Plain holder for a recent search, with public fields for a numeric id, a name, a category id and
 * aSearchId.
 */
package com.pelvoria.segundamano.searches.models;

public class Search {
    public int id;
    public String name;
    public String categoryId;
    public String aSearchId;

    public Search() {
    }

    public Search(int id, String name, String categoryId, String aSearchId) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.aSearchId = aSearchId;
    }
}
