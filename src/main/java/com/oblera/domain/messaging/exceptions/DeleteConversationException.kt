/*
 * Wraps the failure of deleting a conversation, keeping its cause.
 */
package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException

class DeleteConversationException(cause: Throwable) : MessagingException(cause)
