/*
 * One page of a followers or followings list as Gson maps it: users sit under _embedded and the
 * next-page link under _links. The one-argument constructor leaves links null, which hasLinks in
 * the service reads as no further page.
 */
package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowersResponse {

    @SerializedName("_embedded")
    private FollowersEmbeddedResponse embedded;

    @SerializedName("_links")
    private LinksResponse links = null;

    public FollowersResponse(List<FollowedDto> users) {
        this.embedded = new FollowersEmbeddedResponse(users);
    }

    public FollowersEmbeddedResponse getEmbedded() {
        return embedded;
    }

    public LinksResponse getLinks() {
        return links;
    }

    public FollowersResponse(LinksResponse links, List<FollowedDto> users) {
        this.links = links;
        this.embedded = new FollowersEmbeddedResponse(users);
    }
}
