package com.oblera.domain.messaging.notifications

/** Told whether the device stopped receiving the user's pushes at logout. */
interface UnregisterDeviceCallback {
    fun onUnregisterFinish(isUnregistered: Boolean)
}
