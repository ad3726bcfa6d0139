/*
 * One ad entry in the sold-ads response, exposing only its "ad_id" string.
 */
package com.renvivan.vibbo.soldads.client.api.model;

import com.google.gson.annotations.SerializedName;

public class UserAd {

    @SerializedName("ad_id")
    private String adId;

    public String getAdId() {
        return adId;
    }
}
