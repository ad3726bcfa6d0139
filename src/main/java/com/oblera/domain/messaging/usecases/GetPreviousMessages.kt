package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.ConversationAgent
import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Maybe
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import timber.log.Timber

/**
 * Use case to get the previous messages of a conversation
 */

// Why do we use an Actor and a Worker here?
// To process only 1 request at a time
@Mockable
class GetPreviousMessages(
    private val conversationAgent: ConversationAgent,
    private val messagingAgent: MessagingAgent,
    val executionContext: ExecutionContext,
    scope: CoroutineScope
) {
    /**
     * All channels are unbuffered, so each send suspends until the other side receives.
     */
    private val requestChannel = Channel<Pair<Long, ConversationRequest>>()
    private val sendToWorkerChannel = Channel<Pair<String, Long>>()
    private val idleWorkerChannel = Channel<Unit>()
    internal val testingChannel = Channel<Unit>()

    init {
        launchWorker(scope)
        launchActor(scope)
    }

    private fun launchActor(scope: CoroutineScope) = scope.launch {
        // Queue of <conversationServerId, messageId>
        val requestQueue = ConcurrentLinkedQueue<Pair<String, Long>>()
        var workerIdle = true

        fun sendWork() {
            if (workerIdle && !requestQueue.isEmpty()) {
                // Mark busy before the send is launched, so a later sendWork call cannot hand a
                // second request to the worker while this one is pending.
                workerIdle = false
                // The worker channel is unbuffered, so sending from a child coroutine keeps the
                // select loop free to accept new requests.
                launch {
                    // Get the earlier added message and send to worker
                    sendToWorkerChannel.send(requestQueue.poll())
                }
            }

            // Notify test code
            if (workerIdle && requestQueue.isEmpty()) {
                launch { testingChannel.send(Unit) }
            }
        }

        while (true) {
            select<Unit> {
                // Start here when there is a send
                requestChannel.onReceive {
                    val messageId = it.first
                    val conversationRequest = it.second
                    val conversationId = conversationRequest.conversationId

                    val conversationServerIdMaybe = if (conversationId == null) {
                        // Get the Conversation database id
                        // and from it get the Conversation server id
                        conversationAgent.getConversationSingleFromDatabase(conversationRequest)
                            .filter { optionalConversation ->
                                optionalConversation.orNull?.hasConversationId() == true
                            }
                            .map { optionalConversation ->
                                optionalConversation.get().conversationServerId!!
                            }
                            .subscribeOn(executionContext.subscribeScheduler)
                            .observeOn(executionContext.observeScheduler)
                            .doOnError { e -> Timber.e(e) }
                            .cache()
                    } else {
                        // Wrap in Maybe to do a subscribe
                        Maybe.just<String>(conversationId)
                    }

                    // Empty when no stored conversation has a server id, in which case this
                    // callback never runs and the request is dropped.
                    conversationServerIdMaybe.subscribe({ conversationServerId ->
                        // if worker is busy, can add to the queue
                        if (conversationServerId.isNotBlank()) {
                            val pair = Pair(conversationServerId, messageId)
                            Timber.d("Adding $pair to queue1")
                            requestQueue.add(pair)
                        }
                        // Runs even for a blank id so the queue is still re-checked.
                        sendWork()
                    }, {
                        // Already logged by doOnError above
                    })
                }
                // Start here when worker becomes idle
                idleWorkerChannel.onReceive {
                    workerIdle = true
                    sendWork()
                }
            }
        }
    }

    private fun launchWorker(scope: CoroutineScope) = scope.launch {
        // The loop will complete once sendToWorkerChannel is closed
        for (request in sendToWorkerChannel) {
            // The loop does not wait for this call, so the one-at-a-time rule relies on the
            // actor's workerIdle flag, not on this loop.
            messagingAgent.getPreviousMessages(request.first, request.second)
                .subscribeOn(executionContext.subscribeScheduler)
                .observeOn(executionContext.observeScheduler)
                .subscribe { _, e ->
                    if (e != null) {
                        // Errors are only logged and the idle signal below is still sent, so a
                        // failed request does not stall the queue.
                        Timber.d(e)
                    }
                    // Notify actor that worker is idle now
                    launch { idleWorkerChannel.send(Unit) }
                }
        }
    }

    /**
     * Execute the get previous messages based on a conversation
     *
     * @param request - conversation request
     * @param messageId - message id
     */
    suspend fun execute(messageId: Long, request: ConversationRequest) = coroutineScope {
        // coroutineScope waits for this child, so execute suspends until the actor takes the
        // request.
        launch { requestChannel.send(Pair(messageId, request)) }
    }
}
