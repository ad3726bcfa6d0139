package com.oblera.domain.messaging.model

import java.io.File

/** A local file to be sent as an attachment. */
data class GetAttachmentRequest(val filename: String?, val file: File?, val mimeType: String?) {

    val contentType: String
        get() = mimeType ?: "application/octet-stream"

    fun isNotUploaded(): Boolean = file != null
}
