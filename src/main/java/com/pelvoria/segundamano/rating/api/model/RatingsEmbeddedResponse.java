/*
 * Holds the items of one ratings page untyped, as Gson's generic maps, for RatingsViewModelMapper.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingsEmbeddedResponse {

    @SerializedName("items")
    private List<Object> items;

    public List<Object> getItems() {
        return items;
    }
}
