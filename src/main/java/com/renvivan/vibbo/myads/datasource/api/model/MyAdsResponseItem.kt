/*
 * Models one ad as sent by the server, with every field but the ad id nullable, and looks up a
 * single statistic by id.
 */
package com.renvivan.vibbo.myads.datasource.api.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection without calling this constructor, so a missing ad_id key
 * leaves adId null despite its type.
 */
data class MyAdsResponseItem(
        @SerializedName("ad_id") val adId: String,
        @SerializedName("list_id") val listId: String? = null,
        @SerializedName("list_time") val listDate: String? = null,
        @SerializedName("expiration_time") val expirationDate: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("state") val state: String? = null,
        @SerializedName("subject") val subject: String? = null,
        @SerializedName("price") val price: String? = null,
        @SerializedName("image_url") val image: String? = null,
        @SerializedName("stats") val stats: List<MyAdStatistic>? = null,
        @SerializedName("refused_reason") val refusedInfo: MyAdRefusedInfo? = null,
        @SerializedName("ad_changes") val changes: List<MyAdChange>? = null,
        @SerializedName("publication_id") val publicationId: String? = null,
        @SerializedName("renewable") val renewable: Boolean? = null
) {
        /**
         * Returns the value of the first statistic whose id matches, or null when stats is null,
         * empty or has no match.
         */
        fun getStatisticById(id:String): String? {
                return stats?.firstOrNull { it.id == id }?.value
        }
}
