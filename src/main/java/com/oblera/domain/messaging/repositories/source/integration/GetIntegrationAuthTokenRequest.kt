package com.oblera.domain.messaging.repositories.source.integration

import com.google.gson.annotations.SerializedName

/** Body of the third-party integration auth call: the conversation's item and partner, and the integration. */
data class GetIntegrationAuthTokenRequest(
        @SerializedName("itemId") val itemId: String,
        @SerializedName("itemType") val itemType: String,
        @SerializedName("partnerId") val partnerId: String,
        @SerializedName("integrationName") val integrationName: String
)
