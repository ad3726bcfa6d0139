package com.oblera.domain.messaging.ui.workers

import androidx.work.Data
import androidx.work.workDataOf

import com.google.gson.Gson
import com.oblera.domain.messaging.repositories.source.ConversationRequest

/**
 * Keys are prefixed with the worker's class name so they cannot clash with other entries in the
 * same Data.
 */
val SEND_MESSAGE_WORKER_REQUEST = "${SendMessageWorker::class.java.name}.SendMessageRequestModel"
val SEND_MESSAGE_WORKER_ITEM_TYPE_REQUEST = "${SendMessageWorker::class.java.name}.itemType"
val SEND_MESSAGE_WORKER_ITEM_ID_REQUEST = "${SendMessageWorker::class.java.name}.itemId"
val SEND_MESSAGE_WORKER_PARTNER_ID_REQUEST = "${SendMessageWorker::class.java.name}.partnerId"
val SEND_MESSAGE_WORKER_CONVERSATION_ID_REQUEST = "${SendMessageWorker::class.java.name}.conversationId"


/**
 * The request model travels as a JSON string because WorkManager Data holds only primitives,
 * strings and arrays of them.
 */
fun SendMessageRequestModel.toJson(gson: Gson): String = gson.toJson(this)

/**
 * Packs one send request into worker input: the serialized model plus the four conversation
 * identifiers as separate entries.
 */
fun createData(sendMessageRequestModel: SendMessageRequestModel, conversationRequest: ConversationRequest, gson: Gson): Data = workDataOf(
    SEND_MESSAGE_WORKER_REQUEST to sendMessageRequestModel.toJson(gson),
    SEND_MESSAGE_WORKER_ITEM_ID_REQUEST to conversationRequest.itemId,
    SEND_MESSAGE_WORKER_ITEM_TYPE_REQUEST to conversationRequest.itemType,
    SEND_MESSAGE_WORKER_PARTNER_ID_REQUEST to conversationRequest.partnerId,
    SEND_MESSAGE_WORKER_CONVERSATION_ID_REQUEST to conversationRequest.conversationId
)
