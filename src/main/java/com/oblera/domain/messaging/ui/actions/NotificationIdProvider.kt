package com.oblera.domain.messaging.ui.actions

/**
 * Gives each key (a conversation id) its own notification id, the same one on every call.
 */
open class NotificationIdProvider {

    private val ids = mutableMapOf<String?, Int>()

    @Synchronized
    open fun execute(key: String?): Int = ids.getOrPut(key) { ids.size + 1 }
}
