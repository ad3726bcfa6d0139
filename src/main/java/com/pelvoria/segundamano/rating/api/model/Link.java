/*
 * One hypermedia link whose href Gson fills; the response models expose the next page's address
 * this way.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class Link {

    @SerializedName("href")
    private String href;

    public String getHref() {
        return href;
    }
}
