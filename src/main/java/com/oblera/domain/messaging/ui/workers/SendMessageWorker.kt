/*
 * Runs a queued message send as a WorkManager RxWorker. createData packs a SendMessageRequestModel
 * as Gson JSON together with the conversation fields under keys prefixed by this worker's class
 * name. createWork reads those keys back, rebuilds the ConversationRequest and the model, and
 * hands them to SendMessageRequest.execute. A sent message maps to success, and missing input also
 * ends in success without sending.
 */
package com.oblera.domain.messaging.ui.workers

import android.content.Context

import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SendMessageWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val sendMessageRequest: SendMessageRequest,
    private val gson: Gson) : RxWorker(appContext, workerParams) {

    /**
     * This two-argument form matches what WorkManager's default factory calls reflectively; it
     * builds the request from appContext and takes Gson from the object locator.
     */
    constructor(appContext: Context, workerParams: WorkerParameters) :
            this(appContext, workerParams,
                SendMessageRequest(appContext),
                MessagingUI.objectLocator.provideGson()
            )

    /**
     * Null when resources is null; passed on as the preview text stored for a failed message.
     */
    private val messageFailedString = appContext.resources?.getString(R.string.mc_notification_failed_message)

    override fun createWork(): Single<Result> {
        val itemId = inputData.getString(SEND_MESSAGE_WORKER_ITEM_ID_REQUEST)
        val typeId = inputData.getString(SEND_MESSAGE_WORKER_ITEM_TYPE_REQUEST)
        val partnerId = inputData.getString(SEND_MESSAGE_WORKER_PARTNER_ID_REQUEST)
        val threadId = inputData.getString(SEND_MESSAGE_WORKER_CONVERSATION_ID_REQUEST)
        // Arguments are positional, so the order of thread, partner, type and item ids must match
        // ConversationRequest's constructor.
        val conversationRequest = ConversationRequest(threadId, partnerId, typeId, itemId)

        val requestString = inputData.getString(SEND_MESSAGE_WORKER_REQUEST)
        if (requestString != null) {
            val listType = object : TypeToken<SendMessageRequestModel>() {}.type
            // Malformed JSON throws from Gson here rather than returning null.
            val request = gson.fromJson<SendMessageRequestModel?>(requestString, listType)

            if (request != null) {
                return sendMessageRequest.execute(
                    request,
                    conversationRequest,
                    Schedulers.io(),
                    Schedulers.io(),
                    messageFailedString
                )
                    .map {
                        // Any emitted value, including an empty Optional, maps to success; errors
                        // from execute pass through unchanged to RxWorker.
                        Result.success()
                    }
            }
        }

        // Without a request string or model, the work still reports success, so WorkManager does
        // not retry it.
        return Single.just(Result.success())
    }
}

/**
 * Renaming the worker class changes every key, so data already enqueued under the old name would
 * no longer be found.
 */
val SEND_MESSAGE_WORKER_REQUEST = "${SendMessageWorker::class.java.name}.SendMessageRequestModel"
val SEND_MESSAGE_WORKER_ITEM_TYPE_REQUEST = "${SendMessageWorker::class.java.name}.itemType"
val SEND_MESSAGE_WORKER_ITEM_ID_REQUEST = "${SendMessageWorker::class.java.name}.itemId"
val SEND_MESSAGE_WORKER_PARTNER_ID_REQUEST = "${SendMessageWorker::class.java.name}.partnerId"
val SEND_MESSAGE_WORKER_CONVERSATION_ID_REQUEST = "${SendMessageWorker::class.java.name}.conversationId"


fun SendMessageRequestModel.toJson(gson: Gson): String = gson.toJson(this)

/**
 * Each ConversationRequest field goes under the key createWork reads for it, next to the model's
 * JSON.
 */
fun SendMessageRequestModel.createData(conversationRequest: ConversationRequest, gson: Gson): Data = workDataOf(
    SEND_MESSAGE_WORKER_REQUEST to toJson(gson),
    SEND_MESSAGE_WORKER_ITEM_ID_REQUEST to conversationRequest.itemId,
    SEND_MESSAGE_WORKER_ITEM_TYPE_REQUEST to conversationRequest.itemType,
    SEND_MESSAGE_WORKER_PARTNER_ID_REQUEST to conversationRequest.partnerId,
    SEND_MESSAGE_WORKER_CONVERSATION_ID_REQUEST to conversationRequest.conversationId
)
