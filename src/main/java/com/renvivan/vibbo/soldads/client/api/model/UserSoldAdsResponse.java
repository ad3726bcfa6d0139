/*
 * Gson model for the sold-ads response, holding the "user_ads" list.
 */
package com.renvivan.vibbo.soldads.client.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSoldAdsResponse {

    @SerializedName("user_ads")
    private List<UserAd> ads;

    public List<UserAd> getAds() {
        return ads;
    }

    /**
     * A missing "user_ads" key leaves ads null, which counts as zero instead of throwing.
     */
    public int getTotal() {
        return ads != null ? ads.size() : 0;
    }
}
