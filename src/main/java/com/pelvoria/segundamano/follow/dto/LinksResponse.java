package com.pelvoria.segundamano.follow.dto;

/**
 * Holds the _links part of a FollowersResponse.
 */
public class LinksResponse {
    public Link getLink() {
        throw null;
    }
}
