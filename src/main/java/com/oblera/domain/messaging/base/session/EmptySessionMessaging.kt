package com.oblera.domain.messaging.base.session

/** The session of nobody: empty id and no token. */
object EmptySessionMessaging : SessionMessaging {
    override val id: String = ""
    override val token: String? = null
}
