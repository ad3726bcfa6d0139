package com.oblera.domain.messaging.utils

import java.io.File
import java.io.IOException

/** Makes the local files that picked or captured attachments are written to before sending. */
interface TemporaryFileProvider {

    @Throws(IOException::class)
    fun provideTemporaryFileWithExtension(extension: String?): File

    @Throws(IOException::class)
    fun provideTemporaryFileWithMimeType(mimeType: String?): File
}
