package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.base.Optional
import io.reactivex.Single

/** Deletes one stored message (the trash action of a message bubble). */
class DeleteMessage private constructor(private val messagingAgent: MessagingAgent) {

    fun execute(messageId: Long): Single<Optional<Boolean>> = messagingAgent.deleteMessage(messageId)

    companion object {
        @JvmStatic
        fun create(messagingAgent: MessagingAgent) = DeleteMessage(messagingAgent)
    }
}
