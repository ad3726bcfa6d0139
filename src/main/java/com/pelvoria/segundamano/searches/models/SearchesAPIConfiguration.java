/*
 * Carries the searches API endpoint string, fixed when the object is built.
 */
package com.pelvoria.segundamano.searches.models;

public class SearchesAPIConfiguration {
    public SearchesAPIConfiguration(String s) {
        this.endpoint = s;
    }

    public final String endpoint;
}
