package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException

/** No user is logged in, or the server refused the session. */
class LoginRequiredException : MessagingException() {
    companion object {
        @JvmStatic
        fun create() = LoginRequiredException()
    }
}
