package com.oblera.domain.messaging.repositories.model.dto

/** Whether the user of [blockedUserId] is blocked. */
data class BlockUserDTO(val blockedUserId: String?, val isBlockedUser: Boolean)
