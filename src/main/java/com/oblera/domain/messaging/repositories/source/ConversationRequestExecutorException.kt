package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.MessagingException

/** A conversation request with neither a conversation id nor item type, item id and partner id. */
class ConversationRequestExecutorException : MessagingException()
