package com.oblera.domain.messaging.repositories.source.push

import com.google.gson.annotations.SerializedName

/** Asks the messaging server to send this device's pushes to the user. */
data class RegisterDeviceRequest(
        @Transient val userId: String,
        @SerializedName("deviceType") val deviceType: String,
        @SerializedName("token") val token: String
) {
    companion object {
        @JvmStatic
        fun create(userId: String, deviceType: String, token: String) = RegisterDeviceRequest(userId, deviceType, token)
    }
}
