package com.oblera.domain.messaging.model

import java.io.File
import java.util.Date

/**
 * An attachment of a message. Status: 1 downloading, 2 cached (a local file), 3 error fetching,
 * 4 uploading, 5 idle (on the server, not downloaded), 6 permission error, 7 local file not yet
 * uploaded.
 */
interface AttachmentTypeWrapper {
    var contentType: String?
    var remotePath: String?
    var localPath: String?
    var status: Int
    var updateAt: Date
    var orGenerateFile: File?

    fun configureFile(file: File?)

    fun hasFile(): Boolean

    fun isStatusErrorPermission(): Boolean = status == 6

    fun isStatusCacheOrCreated(): Boolean = status == 2 || status == 7
}
