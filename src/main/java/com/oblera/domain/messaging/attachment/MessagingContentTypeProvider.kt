/*
 * Answers file type questions with Android's MimeTypeMap; every method returns null or false for a
 * null argument instead of calling MimeTypeMap.
 */
package com.oblera.domain.messaging.attachment

import android.webkit.MimeTypeMap

class MessagingContentTypeProvider : ContentTypeProvider {
    override fun getExtensionFromMimeType(mimeType: String?): String? =
        mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }

    override fun getFileExtension(url: String?): String? =
        url?.let { MimeTypeMap.getFileExtensionFromUrl(it) }

    /**
     * Takes a URL, extracts its extension with getFileExtension and maps that extension to a MIME
     * type.
     */
    override fun getMimeTypeFromExtension(url: String?): String? =
        url?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(it)) }

    override fun isImage(mimeType: String?): Boolean =
        mimeType?.let { it.isNotEmpty() && it.startsWith("image/") } ?: false
}
