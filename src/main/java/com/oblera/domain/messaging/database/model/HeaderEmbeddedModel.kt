/*
 * Holds an optional header title, body and show-more label, stamped with the time the instance was
 * created.
 */
package com.oblera.domain.messaging.database.model

import java.util.Date

data class HeaderEmbeddedModel(
        val title: String? = null,
        val content: String? = null,
        val showMoreText: String? = null,
        val updatedAt: Date = Date()
)
