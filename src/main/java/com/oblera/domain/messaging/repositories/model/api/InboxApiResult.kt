/*
 * Gson shape of an inbox page. The conversations sit inside the embedded object, and the object
 * and the list may each be null.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** A page of the inbox. */
class InboxApiResult(@SerializedName("_embedded") val conversationApiResultList: ConversationApiResultList?)

class ConversationApiResultList(@SerializedName("conversations") val conversationApiResults: List<ConversationApiResult>?)
