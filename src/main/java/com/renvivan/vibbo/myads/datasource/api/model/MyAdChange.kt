package com.renvivan.vibbo.myads.datasource.api.model

import com.google.gson.annotations.SerializedName

/**
 * A change of one field of the ad that waits for review.
 */
data class MyAdChange(
        @SerializedName("field") val field: String? = null,
        @SerializedName("new_value") val newValue: String? = null
)
