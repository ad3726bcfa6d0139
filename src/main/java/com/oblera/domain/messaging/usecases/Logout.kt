package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.notifications.UnregisterDeviceCallback

/** Ends messaging for the user: local data, push registration and the real-time connection. */
interface Logout {
    fun logout(userId: String)

    fun logout(userId: String, callback: UnregisterDeviceCallback?)
}
