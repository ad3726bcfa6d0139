/*
 * Immutable messaging configuration: supported mime types, extensions, integrations, creation time
 * and support flags, all with empty defaults.
 */
package com.oblera.domain.messaging.model

data class Configuration(
        val mimeTypes: List<String> = ArrayList(),
        val extensions: List<String> = ArrayList(),
        val integrations: List<Integration> = ArrayList(),
        val creationTime: Long = 0,
        val isSupportImages: Boolean = false,
        val isSupportDocuments: Boolean = false
)
