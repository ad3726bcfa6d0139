package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Returned by LinksResponse.getLink: the address of another page of the list.
 */
public class Link {

    @SerializedName("href")
    private String href;

    public String getHref() {
        return href;
    }
}
