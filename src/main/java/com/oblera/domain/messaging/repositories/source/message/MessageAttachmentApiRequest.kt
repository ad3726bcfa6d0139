/*
 * Holds one attachment's file path and content type.
 */
package com.oblera.domain.messaging.repositories.source.message

data class MessageAttachmentApiRequest(
    val path: String,
    val contentType: String
)
