package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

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
}
