/*
 * Maps an internal message type to an API type name. IMAGE, FILE and TEXT all collapse to
 * ApiTextMessage, and LOCATION becomes ApiLocationMessage.
 */
package com.oblera.domain.messaging.repositories.mapper

class MessageTypeMapper() {

    fun executeInternalToServer(messageTypeInternal: String): String {
        val messageTypeApi: String
        // Any other value, such as INTEGRATION or SYSTEM, is returned unchanged instead of being
        // turned into an Api name.
        when (messageTypeInternal) {
            "IMAGE", "FILE", "TEXT" -> messageTypeApi = "ApiTextMessage"
            "LOCATION" -> messageTypeApi = "ApiLocationMessage"
            else -> messageTypeApi = messageTypeInternal
        }
        return messageTypeApi
    }

}
