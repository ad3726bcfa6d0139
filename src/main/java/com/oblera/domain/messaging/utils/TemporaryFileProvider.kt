package com.oblera.domain.messaging.utils

import java.io.File
import java.io.IOException

/** Makes the files that a picked or captured attachment is copied into before it is sent. */
interface TemporaryFileProvider {

    @Throws(IOException::class)
    fun provideTemporaryFileWithExtension(extension: String): File

    @Throws(IOException::class)
    fun provideTemporaryFileWithMimeType(mimeType: String?): File
}
