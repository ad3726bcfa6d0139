/*
 * Forwards an attachment fetch for a message to the file agent, passing the force flag through and
 * returning its Boolean stream unchanged.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.FileAgent
import com.oblera.domain.messaging.model.MessageWithAttachment
import io.reactivex.Observable

class DownloadFile(private val fileAgent: FileAgent) {

    fun execute(message: MessageWithAttachment, forceDownload: Boolean): Observable<Boolean> {
        return fileAgent.fetchFile(message, forceDownload)
    }
}
