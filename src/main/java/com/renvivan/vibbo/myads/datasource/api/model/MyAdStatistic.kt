package com.renvivan.vibbo.myads.datasource.api.model

import com.google.gson.annotations.SerializedName

/**
 * One counter of the ad ("visits", "messages"), sent as a string.
 */
data class MyAdStatistic(
        @SerializedName("id") val id: String? = null,
        @SerializedName("value") val value: String? = null
)
