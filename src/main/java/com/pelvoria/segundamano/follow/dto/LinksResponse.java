package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the _links part of a FollowersResponse.
 */
public class LinksResponse {
    /**
     * The next page; absent on the last one.
     */
    @SerializedName("next")
    private Link link;

    public Link getLink() {
        return link;
    }
}
