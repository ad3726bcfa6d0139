/*
 * Fluent builder for ConversationHeaderModel. Each setter stores its value and returns this same
 * builder so calls can be chained. build() then turns the stored values into a new model.
 */
package com.oblera.domain.messaging.ui.model

import com.oblera.domain.messaging.model.ConversationItem

class JvmBuilder_ConversationHeaderModel {
  private var title: String? = null

  private var content: String? = null

  private var showMoreText: String? = null

  private var conversationItem: ConversationItem? = null

  private var conversationId: String? = null

  private var partnerId: String? = null

  /**
   * A field left unset falls back to the default model's value, which is null, so unset and
   * explicitly null fields build the same result. For example, title("Hi").build() gives title
   * "Hi" with all else null. Each call returns a new instance, so changing the builder later does
   * not alter models already built.
   */
  fun build(): ConversationHeaderModel = ConversationHeaderModel().copy(
      title = title ?: ConversationHeaderModel().title,
      content = content ?: ConversationHeaderModel().content,
      showMoreText = showMoreText ?: ConversationHeaderModel().showMoreText,
      conversationItem = conversationItem ?: ConversationHeaderModel().conversationItem,
      conversationId = conversationId ?: ConversationHeaderModel().conversationId,
      partnerId = partnerId ?: ConversationHeaderModel().partnerId)

  /**
   * Passing null clears a value set earlier.
   */
  fun title(title: String?): JvmBuilder_ConversationHeaderModel {
    this.title = title
    return this
  }

  fun content(content: String?): JvmBuilder_ConversationHeaderModel {
    this.content = content
    return this
  }

  fun showMoreText(showMoreText: String?): JvmBuilder_ConversationHeaderModel {
    this.showMoreText = showMoreText
    return this
  }

  fun conversationItem(conversationItem: ConversationItem?): JvmBuilder_ConversationHeaderModel {
    this.conversationItem = conversationItem
    return this
  }

  fun conversationId(conversationId: String?): JvmBuilder_ConversationHeaderModel {
    this.conversationId = conversationId
    return this
  }

  fun partnerId(partnerId: String?): JvmBuilder_ConversationHeaderModel {
    this.partnerId = partnerId
    return this
  }
}
