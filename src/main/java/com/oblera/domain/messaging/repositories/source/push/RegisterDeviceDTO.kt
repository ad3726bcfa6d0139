package com.oblera.domain.messaging.repositories.source.push

/** Whether [token] is registered for [userId]'s pushes. */
data class RegisterDeviceDTO(val userId: String, val token: String, val isRegistered: Boolean)
