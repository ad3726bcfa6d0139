package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException

/** The server answered with an error, or with no usable body. */
class ServerException(val code: Int? = null) : MessagingException("Server error" + (code?.let { " $it" } ?: ""))
