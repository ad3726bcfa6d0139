/*
 * Carries integration display data parsed by Gson, mapping snake_case JSON keys such as icons_url
 * and display_name onto properties, all nullable.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class IntegrationApiResult(
        val name: String?,
        @SerializedName("icons_url") val iconUrl: String?,
        @SerializedName("html") val isHtml: Boolean?,
        @SerializedName("display_name") val displayName: String?,
        @SerializedName("initial_cta_text") val initialCtaText: String?
)
