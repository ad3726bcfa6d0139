/*
 * Holds one parsed page of ads together with pagination data giving the total ad count.
 */
package com.renvivan.vibbo.myads.datasource.api.model

import com.google.gson.annotations.SerializedName

data class MyAdsResponse(
        @SerializedName("ads") val ads: List<MyAdsResponseItem>,
        @SerializedName("pagination") val pagination: MyAdsResponsePagination
)
