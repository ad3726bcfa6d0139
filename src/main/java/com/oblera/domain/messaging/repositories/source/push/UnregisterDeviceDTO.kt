package com.oblera.domain.messaging.repositories.source.push

/** Whether [token] no longer receives [userId]'s pushes. */
data class UnregisterDeviceDTO(val userId: String, val token: String, val isUnregistered: Boolean)
