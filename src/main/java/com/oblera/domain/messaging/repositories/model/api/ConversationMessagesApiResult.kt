package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/**
 * One page of a conversation's messages, with the conversation itself and the query of the
 * previous (older) page.
 */
class ConversationMessagesApiResult(
        @SerializedName("conversation") val conversationApiResult: ConversationApiResult?,
        @SerializedName("_embedded") val messages: ConversationMessagesApiResultList,
        @SerializedName("previous") val previousParams: String?)
