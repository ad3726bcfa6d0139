/*
 * Wraps the embedded messages list, which Gson leaves null when it is absent.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class ConversationMessagesApiResultList(@SerializedName("messages") val messages: List<MessageApiResult>?)
