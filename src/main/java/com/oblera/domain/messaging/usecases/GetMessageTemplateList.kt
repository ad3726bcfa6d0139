/*
 * Requests message templates for a conversation only when templates are active, anchoring the
 * request on the newest stored message that has a server id. execute finds a server conversation
 * id, either in the request or in the stored conversation. getTemplates then reads the newest
 * message, calls the template agent and tracks a request event. Inactive templates, a conversation
 * without an id and a newest message without a server id each yield false.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.MessageTemplateAgent
import com.oblera.domain.messaging.database.dao.message.GetNewestMessageWithServerIdDAO
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.RequestMessageTemplateListEvent
import com.oblera.domain.messaging.utils.requireNonNull
import com.oblera.domain.messaging.utils.singleJust
import io.reactivex.Single

class GetMessageTemplateList(
        private val messageTemplateAgent: MessageTemplateAgent,
        private val conversationAgent: ConversationAgent,
        private val newestMessageWithServerIdDAO: GetNewestMessageWithServerIdDAO,
        private val messageTemplateLanguage: String?,
        private val isActiveMessageTemplate: Boolean,
        private val trackerManager: TrackerManager
) {

    private fun getTemplates(
            conversationId: String,
            itemId: String?,
            partnerId: String?,
            templateId: String?
    ): Single<Boolean> {

        // The newest message is read synchronously through executeAtomic. Only when it has a
        // server id does its messageServerId become the anchor for the template request; otherwise
        // the let block is skipped.
        val messageTemplateList = newestMessageWithServerIdDAO
                .executeAtomic(ConversationRequest(conversationId))
                .filter { it.hasServerId() }
                .doIf({ it.messageServerId }, { null })
                ?.let { lastMessageId ->
                    messageTemplateAgent.getMessageTemplateList(
                            MessageTemplateRequest(
                                    conversationId,
                                    lastMessageId,
                                    templateId,
                                    messageTemplateLanguage
                            )
                    ).also {
                        // The event is tracked when the template Single is created, not when it is
                        // subscribed, so it is logged even if the request later fails or is never
                        // subscribed.
                        trackerManager.trackEvent(RequestMessageTemplateListEvent(lastMessageId, itemId = itemId, partnerId = partnerId, conversationId = conversationId))
                    }
                }

        // Without a usable last message id, the caller gets false and the template agent is never
        // contacted.
        return messageTemplateList ?: singleJust(false)
    }

    fun execute(request: ConversationRequest, templateId: String?): Single<Boolean> {

        return if (isActiveMessageTemplate) {
            if (request.hasConversationId) {
                // Wrapping the call in flatMap defers getTemplates, and its synchronous database
                // read, until subscription.
                Single.just(false).flatMap {
                    getTemplates(request.conversationId!!, request.itemId, request.partnerId, templateId)
                }
            } else {
                // When the request has no conversation id, the stored conversation is looked up
                // instead. If it is absent or has no conversation id, the Single of false given to
                // flatMapIfPresent is returned.
                conversationAgent.getConversationSingleFromDatabase(request)
                        .flatMap { conversation ->
                            conversation
                                    .filter { it.hasConversationId() }
                                    .flatMapIfPresent(
                                            Single.just(false)
                                    ) {
                                        it.conversationServerId.requireNonNull()
                                        getTemplates(it.conversationServerId!!, request.itemId, request.partnerId, templateId)
                                    }
                        }
            }
        } else singleJust(false)
    }
}
