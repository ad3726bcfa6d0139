package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class RatingsResponse {

    /**
     * Filled from the "_embedded" key. If that key is missing, getEmbedded returns null.
     */
    @SerializedName("_embedded")
    private RatingsEmbeddedResponse embedded;

    public RatingsEmbeddedResponse getEmbedded() {
        return embedded;
    }
}
