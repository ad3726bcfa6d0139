/*
 * Default helpers that map paths to MIME types through the platform MimeTypeMap, and back.
 */
package com.oblera.domain.messaging.attachment

import android.webkit.MimeTypeMap

/** Maps file names and extensions to MIME types and back. */
interface ContentTypeProvider {

    /**
     * Takes the last path segment, requires a dot in it and returns the lowercased text after the
     * last dot; e.g. "/a.b/Photo.JPG" gives "jpg", while "/a.b/readme" gives null.
     */
    fun getFileExtension(path: String?): String? =
            path?.substringAfterLast('/', path)?.takeIf { it.contains('.') }?.substringAfterLast('.')?.lowercase()

    fun getMimeTypeFromExtension(path: String?): String? =
            getFileExtension(path)?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }

    fun getExtensionFromMimeType(mimeType: String?): String? =
            mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }

    fun isImage(contentType: String?): Boolean = contentType?.startsWith("image/") ?: false
}
