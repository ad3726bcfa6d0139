package com.oblera.domain.messaging.model

/** A third-party integration the server offers (name, icon, whether its flow is an HTML form). */
data class Integration(val name: String?, val iconUrl: String?, val isHtml: Boolean?, val displayName: String,
                       val initialCtaText: String?)
