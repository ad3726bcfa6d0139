/*
 * An id plus an optional token, which counts as present only when non-blank.
 */
package com.oblera.domain.messaging.base.session

interface SessionMessaging {

    val id: String

    val token: String?

    val hasToken: Boolean
        get() = !token.isNullOrBlank()
}
