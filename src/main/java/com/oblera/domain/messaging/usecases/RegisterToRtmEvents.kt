/*
 * Listens on a real-time message bus and turns each kind of incoming event into a local update.
 * Presence and typing events update the conversation record. Read receipts mark a message read and
 * send a tracking event. Block events update the partner, and delete events remove the
 * conversation. execute() subscribes each handler once, subject to isRegistered and to the
 * presence and typing flags, and collects every subscription in one CompositeDisposable.
 * closeSession() clears that container and resets the flag, so a later execute() subscribes again.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.action.TypingObservableExecutor
import com.oblera.domain.messaging.database.dao.conversation.DeleteConversationDAO
import com.oblera.domain.messaging.database.dao.conversation.UpdateRtmConversationDAO
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.dao.partner.UpdatePartnerDAO
import com.oblera.domain.messaging.model.rtm.`in`.RtmBlockedUserInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmComposingInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmDeleteConversationInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmPartnerReceivedInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmPresenceInMessage
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.RtmPartnerReceivedInMessageEvent
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RegisterToRtmEvents internal constructor(
    private val isActiveTypingIndicator: Boolean,
    private val isActivePresenceIndicator: Boolean,
    private val rtmMessageBus: RtmMessageBus,
    private val scheduler: Scheduler,
    private val updateRtmConversationDAO: UpdateRtmConversationDAO,
    private val trackerManager: TrackerManager,
    private val updateMessageDAO: UpdateMessageDAO,
    private val updatePartnerDAO: UpdatePartnerDAO,
    private val deleteConversationDAO: DeleteConversationDAO,
    private val typingObservableExecutor: TypingObservableExecutor,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : CloseSession {

    /**
     * Set before any handler is registered and reset only by closeSession(), so handlers are never
     * subscribed twice in one session.
     */
    private var isRegistered = false

    override fun closeSession() {
        // clear() disposes the current subscriptions but, unlike dispose(), keeps the container
        // usable, so a later execute() can add new ones to it.
        compositeDisposable.clear()
        isRegistered = false
    }

    fun execute() {
        // A repeated call without closeSession() in between returns here, leaving one handler per
        // event type.
        if (isRegistered) return
        isRegistered = true

        if (isActivePresenceIndicator) {
            execute(
                rtmMessageBus.registerK(
                    RtmPresenceInMessage::class.java, scheduler
                ) { event ->
                    if (event.hasUserStatus && event.hasFromUserId && event.hasFromJid) {
                        // Only events that carry a status, a sender user id and a sender jid are
                        // written; all other presence events are dropped silently.
                        updateRtmConversationDAO.execute(
                            event.userStatus, event.rtmInMessage.fromJid, event.rtmInMessage.fromUserId
                        )
                    }
                }
            )
        }

        execute(
            rtmMessageBus.registerK(
                RtmPartnerReceivedInMessage::class.java, scheduler
            ) { event ->
                if (event.hasMessageUri) {
                    // Marks the message with this uri as read, then tracks the receipt with its
                    // conversation id, the message uri and a fixed status of 6.
                    updateMessageDAO.markReadAtomic(event.messageUri)
                    trackerManager.trackEvent(
                        RtmPartnerReceivedInMessageEvent
                            .builder()
                            .conversationId(event.conversationId)
                            .status(6)
                            .messageId(event.messageUri)
                            .build()
                    )
                }
            }
        )

        if (isActiveTypingIndicator) {
            execute(
                rtmMessageBus.registerK(
                    RtmComposingInMessage::class.java, scheduler
                ) { event ->
                    if (event.hasItemId && event.hasFromJidAndFromUserId) {
                        // This status string is stored on the conversation: "typing" while the
                        // partner composes, "connected" once they stop.
                        val status = if (event.isTyping) {
                            "typing"
                        } else {
                            "connected"
                        }
                        // The key pairs the sender's user id with the item id, so typing state is
                        // kept per sender and item.
                        val customerParams =
                            Pair(event.rtmInMessage.fromUserId, event.itemId)
                        // If the executor reports an unfinished indicator for the same key,
                        // clearTyping is called for that key before the new chain is handed over.
                        if (!typingObservableExecutor.hasFinishedTyping(customerParams)) {
                            typingObservableExecutor.clearTyping(customerParams)
                        }
                        // The chain writes the status and continues only when the returned
                        // conversation exists and is typing. Five seconds later, on the same
                        // scheduler, it calls invalidateStaleTyping for that conversation's server
                        // id. For example, a typing event at t=0 leads to that call at t=5s, while
                        // a "connected" event or an empty result schedules nothing.
                        typingObservableExecutor.execute(
                            TypingObservableExecutor.paramBuilder(
                                updateRtmConversationDAO.executeSingle(
                                    status,
                                    event.rtmInMessage.fromJid,
                                    event.rtmInMessage.fromUserId,
                                    event.itemId
                                ).toObservable()
                                    .filter { conversation -> conversation.isPresent && conversation.orNull?.isTyping() == true }
                                    .flatMap { conversation ->
                                        Observable.timer(5, TimeUnit.SECONDS, scheduler).map {
                                            // The filter above lets through only present
                                            // conversations, so orNull is non-null here.
                                            updateRtmConversationDAO.invalidateStaleTyping(
                                                conversation.orNull?.conversationServerId
                                            )
                                        }
                                    }
                            ), event.rtmInMessage.fromUserId, event.itemId
                        )
                    }
                }
            )
        }

        execute(
            rtmMessageBus.registerK(
                RtmBlockedUserInMessage::class.java, scheduler
            ) { event ->
                if (event.hasBlockedUserId) {
                    // isBlocked is passed through unchanged, so one event type can both block and
                    // unblock a partner.
                    updatePartnerDAO.markAsBlocked(event.blockedUserId, event.isBlocked)
                }
            }
        )
        // Delete events without a conversation id are ignored.
        execute(
            rtmMessageBus.registerK(RtmDeleteConversationInMessage::class.java, scheduler
            ) { rtmDeleteConversationInMessage ->
                rtmDeleteConversationInMessage.conversationId?.let { conversationId ->
                    deleteConversationDAO.execute(
                        ConversationRequest(conversationId)
                    )
                }
            }
        )
    }

    /**
     * Returns the result of add(), which the callers above ignore.
     */
    private fun execute(disposable: Disposable): Boolean =
        compositeDisposable.add(disposable)
}
