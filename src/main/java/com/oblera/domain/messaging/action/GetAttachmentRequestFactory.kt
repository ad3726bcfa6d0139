/*
 * Builds attachment requests. The single-file form takes the MIME type from the file path's
 * extension, leaves filename null, and returns null for no file. The three-argument form passes
 * every value through unchanged.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.model.GetAttachmentRequest
import java.io.File

class GetAttachmentRequestFactory internal constructor(private val contentTypeProvider: ContentTypeProvider) {

    fun execute(attachment: File?): GetAttachmentRequest? {
        if (attachment != null) {
            val mimeType = contentTypeProvider.getMimeTypeFromExtension(attachment.path)
            return GetAttachmentRequest(filename = null, file = attachment, mimeType = mimeType)
        }
        return null
    }

    fun execute(filename: String?, mimeType: String?, attachment: File?): GetAttachmentRequest {
        return GetAttachmentRequest(filename = filename, mimeType = mimeType, file = attachment)
    }
}
