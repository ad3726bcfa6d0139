/*
 * Serves attachments from the on-disk cache and copies local files into it, persisting the message
 * through the DAO. fetchFile looks up the cached file by remote path and content type and emits
 * the message only on a hit; otherwise it completes empty. populate writes a message's local file
 * into the cache when that path and type are not stored yet, and saves the message in every
 * branch. I/O errors are logged and not passed on to the caller.
 */
package com.oblera.domain.messaging.attachment.download

import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.model.MessageWithAttachment

import io.reactivex.Observable

import java.io.FileInputStream
import java.io.IOException

import timber.log.Timber

internal class DiskCacheFileDataSource
/**
 * The constructor of this class

 * @param fileManager       The class for management of the files in disk
 */
(
        private val fileManager: FileManager, private val updateMessageDAO: UpdateMessageDAO) : FileDataSource {

    // Persists the whole message in one atomic DAO write.
    private fun updateMessage(message: MessageWithAttachment) {
        updateMessageDAO.executeAtomic(message)
    }

    override fun fetchFile(userId: String, message: MessageWithAttachment,
                           forceRefresh: Boolean): Observable<MessageWithAttachment> {
        // A forced refresh, or a message without an attachment, skips the cache and yields an
        // empty observable.
        if (!forceRefresh && message.hasAttachment()) {
            val attachment = message.attachment
            try {
                // remotePath and contentType must be non-null or the !! throws; only IOException
                // is caught below.
                val file = fileManager.getFile(attachment!!.remotePath!!, attachment.contentType!!)
                if (file != null && file.exists()) {
                    // The cached file is set on the attachment before saving, so the stored
                    // message refers to it.
                    attachment.configureFile(file)
                    updateMessage(message)
                    return Observable.just(message)
                }
            } catch (e: IOException) {
                Timber.e(e, "fetchFile (...) IOException")
            }

        }
        return Observable.empty<MessageWithAttachment>()
    }

    override fun populate(message: MessageWithAttachment) {
        if (message.hasAttachment()) {
            val attachment = message.attachment

            // These !! checks run outside the try, so a null path or type is not caught by it.
            val remotePath = attachment!!.remotePath!!
            val contentType = attachment.contentType!!
            try {
                // check if file already exists
                if (!fileManager.exist(remotePath, contentType)) {
                    // if it's not already saved copy to the cache
                    if (message.hasFile()) {
                        assert(message.file != null)
                        // use closes the input stream even when save throws; the message is then
                        // not updated.
                        FileInputStream(message.file!!).use { fileManager.save(remotePath, contentType, it) }
                        updateMessage(message)
                    } else {
                        // Without a local file nothing is cached, but the message is still
                        // persisted.
                        updateMessage(message)
                    }
                } else {
                    updateMessage(message)
                }
            } catch (e: IOException) {
                Timber.e(e, "populate (...) IOException")
            }

        }
    }
}
