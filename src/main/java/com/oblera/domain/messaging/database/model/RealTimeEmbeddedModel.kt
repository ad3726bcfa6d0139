package com.oblera.domain.messaging.database.model

import java.util.Date

data class RealTimeEmbeddedModel(

        val status: String = "unknown",

        /**
         * sender of the message. For example it could be sender uri jid
         */
        val jid: String? = null,

        /**
         * true if user on the other side of the chat is typing in real time, false otherwise
         */
        private val typing: Boolean = false,

        val updateAt: Date = Date()

) {
    /**
     * Typing, by flag or status, makes this false even for a connected status, which matches in
     * any case.
     */
    val isConnected: Boolean
        get() = isNonTyping && "connected".equals(status, ignoreCase = true)

    val isTyping: Boolean
        get() = typing || "typing" == status

    val isNonTyping: Boolean
        get() = !isTyping

    // updateAt is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RealTimeEmbeddedModel) return false
        if (status != other.status) return false
        if (jid != other.jid) return false
        return typing == other.typing
    }

    /**
     * Uses the same fields as equals, so models differing only in updateAt hash alike.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (jid?.hashCode() ?: 0)
        result = 31 * result + typing.hashCode()
        return result
    }
}
