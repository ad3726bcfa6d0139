/*
 * Gson model of one entry in the users' contacts reply; fields are filled by name from the JSON
 * and exposed read-only.
 */
package com.pelvoria.segundamano.interlocutors.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user who contacted about an ad; lastMessageDate is in epoch milliseconds.
 */
public class UserContactsResponseBody {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;
    @SerializedName("lastMessageDate")
    private Long lastMessageDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    /**
     * Null when the reply has no lastMessageDate, since Gson leaves the boxed Long unset.
     */
    public Long getLastMessageDate() {
        return lastMessageDate;
    }
}
