package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.attachment.ContentTypeProvider
import java.io.File

/**
 * Temporary files in the messaging directory, named with the file prefix so the file manager's
 * clear() purges them too. The extension is given with its dot (".jpg").
 */
class MessagingTemporaryFileProvider(
    private val directory: File,
    private val contentTypeProvider: ContentTypeProvider,
    private val prefix: String
) : TemporaryFileProvider {

    override fun provideTemporaryFileWithExtension(extension: String?): File {
        directory.mkdirs()
        return File.createTempFile(prefix, extension, directory)
    }

    override fun provideTemporaryFileWithMimeType(mimeType: String?): File =
        provideTemporaryFileWithExtension(contentTypeProvider.getExtensionFromMimeType(mimeType)?.let { ".$it" })
}
