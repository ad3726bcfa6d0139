/*
 * Routes phone numbers and links from messages to a handler, and includes an implementation that
 * handles nothing.
 */
package com.oblera.domain.messaging.ui.conversation

import android.net.Uri

interface MessagesActionRouting {

    fun openPhone(phone: String): Boolean

    fun openUrl(uri: Uri): Boolean

    /**
     * Both methods return false and do nothing else.
     */
    class NullMessagesActionRouting : MessagesActionRouting {

        override fun openPhone(phone: String): Boolean {
            return false
        }

        override fun openUrl(uri: Uri): Boolean {
            return false
        }
    }
}
