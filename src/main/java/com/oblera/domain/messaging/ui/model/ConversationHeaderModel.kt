/*
 * Immutable header data for a conversation, with every field nullable and null by default. One
 * secondary constructor fills only the display text from a stored header. The other fills only the
 * conversation identity from a request.
 */
package com.oblera.domain.messaging.ui.model

import com.oblera.domain.messaging.database.model.HeaderEmbeddedModel
import com.oblera.domain.messaging.model.ConversationItem
import com.oblera.domain.messaging.repositories.source.ConversationRequest

data class ConversationHeaderModel(
  val title: String? = null,
  val content: String? = null,
  val showMoreText: String? = null,
  val conversationItem: ConversationItem? = null,
  val conversationId: String? = null,
  val partnerId: String? = null
) {

  constructor(header: HeaderEmbeddedModel) : this(
    header.title,
    header.content,
    header.showMoreText
  )

  /**
   * Calls generateConversationItem on each construction, and title, content and showMoreText stay
   * null.
   */
  constructor(request: ConversationRequest) : this(
    conversationItem = request.generateConversationItem(),
    conversationId = request.conversationId,
    partnerId = request.partnerId
  )
}
