/*
 * Notification setting for a followed user; newAds maps to the JSON field new_ads and has no
 * setter.
 */
package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

public class FollowedNotificationsDto {
    @SerializedName("new_ads")
    private boolean newAds;

    public FollowedNotificationsDto(boolean newAds) {
        this.newAds = newAds;
    }

    public boolean isNewAds() {
        return newAds;
    }
}
