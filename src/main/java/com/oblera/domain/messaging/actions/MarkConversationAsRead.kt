/*
 * Forwards a mark-as-read request for a conversation id to MessagingAgent, returning its Boolean
 * result stream.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.MessagingAgent

import io.reactivex.Observable

class MarkConversationAsRead(private val messageAgent: MessagingAgent) {

    fun execute(conversationId: String): Observable<Boolean> = messageAgent.markConversationAsRead(conversationId)

}
