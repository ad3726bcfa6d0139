package com.oblera.domain.messaging.attachment

import android.webkit.MimeTypeMap

/** Maps file names and extensions to MIME types and back. */
open class ContentTypeProvider {

    open fun getFileExtension(path: String?): String? =
            path?.substringAfterLast('/', path)?.takeIf { it.contains('.') }?.substringAfterLast('.')?.lowercase()

    open fun getMimeTypeFromExtension(path: String?): String? =
            getFileExtension(path)?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

    open fun getExtensionFromMimeType(mimeType: String?): String? =
            mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }

    open fun isImage(contentType: String?): Boolean = contentType?.startsWith("image/") ?: false
}
