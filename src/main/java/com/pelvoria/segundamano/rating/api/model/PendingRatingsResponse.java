package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PendingRatingsResponse {

    /**
     * Filled from the "_embedded" key. If that key is missing, embedded stays null and getEmbedded
     * returns null.
     */
    @SerializedName("_embedded")
    private PendingRatingsEmbeddedResponse embedded;

    public PendingRatingsEmbeddedResponse getEmbedded() {
        return embedded;
    }

    /**
     * The "_links" of the page; "next" is the address of the following page, absent on the last.
     */
    @SerializedName("_links")
    private Map<String, Link> links;

    public Link getNextLink() {
        return links != null ? links.get("next") : null;
    }
}
