package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.attachment.ContentTypeProvider
import java.io.File
import java.io.IOException

/**
 * New empty files in [directory], named with [prefix]; the extension is given (with its dot, like
 * the camera's ".jpg") or found from the MIME type.
 */
class MessagingTemporaryFileProvider(
        private val directory: File,
        private val contentTypeProvider: ContentTypeProvider,
        private val prefix: String
) : TemporaryFileProvider {

    @Throws(IOException::class)
    override fun provideTemporaryFileWithExtension(extension: String): File {
        if (!directory.exists() && !directory.mkdirs()) {
            throw IOException("Can not create the directory $directory")
        }
        return File.createTempFile(prefix, extension, directory)
    }

    @Throws(IOException::class)
    override fun provideTemporaryFileWithMimeType(mimeType: String?): File =
            provideTemporaryFileWithExtension("." + contentTypeProvider.getExtensionFromMimeType(mimeType))
}
