package com.oblera.domain.messaging.attachment.download

import com.oblera.domain.messaging.usecases.CloseSession
import java.io.File
import java.io.IOException
import java.io.InputStream

/** Stores downloaded and sent attachments on disk, one file per remote path and content type. */
interface FileManager : CloseSession {

    fun clear(): Boolean

    fun exist(remoteType: String, contentType: String): Boolean

    @Throws(IOException::class)
    fun getFile(remotePath: String, contentType: String): File?

    fun rename(file: File?, remotePath: String, mimeType: String): File?

    @Throws(IOException::class)
    fun save(remotePath: String, contentType: String, data: InputStream): File?
}
