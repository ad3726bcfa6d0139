/*
 * Gson-mapped consent flags. Each is nullable and defaults to null, so a flag missing from the
 * JSON stays null rather than becoming false.
 */
package com.renvivan.vibbo.user.consents

import com.google.gson.annotations.SerializedName

data class Consents(
    @SerializedName("accept_ad_stats")
    val acceptAdStats: Boolean? = null,

    @SerializedName("accept_boletines")
    val acceptBoletines: Boolean? = null,

    @SerializedName("accept_messaging_emails")
    val acceptMessagingEmails: Boolean? = null,

    @SerializedName("accept_recommendations")
    val acceptRecommendations: Boolean? = null,

    @SerializedName("accept_segmented_promotions")
    val acceptSegmentedPromotions: Boolean? = null
)
