/*
 * Carries the total number of the user's ads across all pages.
 */
package com.renvivan.vibbo.myads.datasource.api.model

import com.google.gson.annotations.SerializedName

data class MyAdsResponsePagination(
        @SerializedName("total_ads") val total: Int = 0
)
