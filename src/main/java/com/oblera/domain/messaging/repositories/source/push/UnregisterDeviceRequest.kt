package com.oblera.domain.messaging.repositories.source.push

/** Asks the messaging server to stop sending the user's pushes to this device. */
data class UnregisterDeviceRequest(val userId: String, val deviceType: String, val token: String) {
    companion object {
        @JvmStatic
        fun create(userId: String, deviceType: String, token: String) = UnregisterDeviceRequest(userId, deviceType, token)
    }
}
