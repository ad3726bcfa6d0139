/*
 * Sends one chat message through SendMessage, tracks each outcome with TrackerManager, and keeps
 * retrying on network lookup failures while flagging the message as failed. execute tracks an
 * initial event from generateTrackEvent, sends, then loads the template list for the conversation
 * before emitting the sent message. Each retry round and the end of the retry window call
 * markMessageAsFailed, which updates the database, shows a failure notification and tracks a copy
 * of the same event. Success tracks another copy carrying the server id.
 */
package com.oblera.domain.messaging.ui.workers

import android.content.Context

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.SendMessageEvent
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.notification.MessagingNotificationCreator
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.usecases.GetMessageTemplateList
import com.oblera.domain.messaging.usecases.SendMessage
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Scheduler
import io.reactivex.Single

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

@Mockable
class SendMessageRequest(
    private val trackerManager: TrackerManager,
    private val sendMessage: SendMessage,
    private val updateMessageDAO: UpdateMessageDAO,
    private val getMessageTemplateList: GetMessageTemplateList,
    private val messagingNotificationCreator: () -> MessagingNotificationCreator
) {

    /**
     * Resolves every collaborator from MessagingUI.objectLocator; the notification creator is
     * wrapped in a lambda so it is only requested, with appContext, when a failure is marked.
     */
    constructor(appContext: Context) : this(
        MessagingUI.objectLocator.provideTrackerManager(),
        MessagingUI.objectLocator.provideSendMessage(),
        MessagingUI.objectLocator.provideUpdateMessageDAO(),
        MessagingUI.objectLocator.provideGetMessageTemplateList(),
        { MessagingUI.objectLocator.provideNotificationCreator(appContext) }
    )

    fun execute(
        request: SendMessageRequestModel,
        conversationRequest: ConversationRequest,
        retryScheduler: Scheduler,
        delayScheduler: Scheduler,
        messagePreviewFailed: String?
    ): Single<Optional<MessageModel>> {
        // The event is built from the message as it stands before sending, and this instance is
        // copied for the later success and failure events, so those keep its content, conversation
        // and client id fields.
        val event = generateTrackEvent(
            request.message,
            conversationRequest,
            request.from,
            request.subject,
            request.extraTrackingData)
        trackerManager.trackEvent(event)
        // The template list result is discarded and the flatMap only re-emits the sent model, but
        // an error from that call still reaches retryWhen just like a send error.
        return sendMessage.executeAfterDatabase(request.message, conversationRequest, request.subject)
            .flatMap { messageModel ->
                getMessageTemplateList.execute(conversationRequest, null)
                    .flatMap { Single.just(messageModel) }
            }
            // Retries only on network lookup failures, for at most 10 minutes
            .retryWhen { throwable ->
                throwable.map {
                    // Any error other than UnknownHostException is rethrown inside map, which
                    // errors the retry handler and makes the returned Single fail with that error,
                    // without marking the message failed here.
                    when (it) {
                        is UnknownHostException -> {
                            it
                        }
                        else -> {
                            throw it
                        }
                    }
                }
                    .take(10, TimeUnit.MINUTES, retryScheduler)
                    .delay(5, TimeUnit.SECONDS, delayScheduler)
                    .doOnNext {
                        // Each UnknownHostException is passed on after a 5-second delay, so the
                        // message is marked failed just before every resend; three lookup failures
                        // in a row mark it three times, with at least 15 seconds of delay in
                        // total.
                        markMessageAsFailed(request, conversationRequest, messagePreviewFailed, event)
                    }
                    .doOnComplete {
                        // When take's 10-minute window on retryScheduler ends, the handler
                        // completes, so no further retries are made and the message is marked
                        // failed one last time.
                        markMessageAsFailed(request, conversationRequest, messagePreviewFailed, event)
                    }
            }
            .doOnSuccess {
                // Tracks a copy with status 6 and the sent message's server id; if the Optional is
                // empty, messageId becomes null.
                trackerManager.trackEvent(event.copy(messageId = it.getOrNull()?.messageServerId, status = 6))
            }
    }

    /**
     * Built with status 5; isNewConversation follows hasNoConversationId, and from, subject and
     * extraTrackingData pass through unchanged.
     */
    fun generateTrackEvent(
        message: MessageModel,
        request: ConversationRequest,
        from: Int,
        subject: String?,
        extraTrackingData: String?,
    ) = SendMessageEvent(
        messageId = message.messageServerId,
        messageContent = message.text,
        hasAttachments = message.hasAttachment(),
        isNewConversation = request.hasNoConversationId,
        itemType = request.itemType,
        itemId = request.itemId,
        partnerId = request.partnerId,
        conversationId = request.conversationId,
        subject = subject,
        extraTrackingData = extraTrackingData,
        clientMessageId = message.clientId,
        from = from,
        status = 5
    )

    /**
     * Runs for every retry and at window end, so one message can be marked failed and notified
     * several times; the creator lambda is invoked anew on each call.
     */
    private fun markMessageAsFailed(
        request: SendMessageRequestModel,
        conversationRequest: ConversationRequest,
        messagePreviewFailed: String?,
        event: SendMessageEvent
    ) {
        updateMessageDAO.markFailed(request.message, messagePreviewFailed)
        messagingNotificationCreator().createAndShowNotification(
            NotificationMessage(
                conversationId = conversationRequest.conversationId,
                isFailedMessage = true
            )
        )
        // The failure event keeps the messageId taken before sending.
        trackerManager.trackEvent(event.copy(status = 7))
    }
}
