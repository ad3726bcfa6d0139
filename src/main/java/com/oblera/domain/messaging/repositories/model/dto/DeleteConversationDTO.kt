/*
 * Carries only whether deleting a conversation succeeded.
 */
package com.oblera.domain.messaging.repositories.model.dto

data class DeleteConversationDTO(val isSuccess: Boolean)
