/*
 * The _embedded part of a followers response, holding that page's users under the key users; the
 * list is kept as passed.
 */
package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowersEmbeddedResponse {
    @SerializedName("users")
    private List<FollowedDto> users;

    public FollowersEmbeddedResponse(List<FollowedDto> users) {
        this.users = users;
    }

    public List<FollowedDto> getUsers() {
        return users;
    }
}
