/*
 * Holds the ids for a template request, and the template id and language are optional.
 */
package com.oblera.domain.messaging.model

data class MessageTemplateRequest(
  val conversationId: String,
  val messageId: String,
  val templateId: String?,
  val language: String?
)
