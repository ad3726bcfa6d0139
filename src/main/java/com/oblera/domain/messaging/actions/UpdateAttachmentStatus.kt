/*
 * Changes attachment statuses through the messaging agent: one call marks a single attachment by
 * id, and the other sets attachments in the permission-error status to idle and returns the
 * agent's integer result.
 */
package com.oblera.domain.messaging.actions

import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.base.Optional

import io.reactivex.Single

class UpdateAttachmentStatus(private val messagingAgent: MessagingAgent) {
    // 6 is the attachment status for a permission error
    fun markAsErrorPermission(id: Long): Single<Optional<Boolean>> =
        messagingAgent.updateAttachmentStatus(id, 6)

    fun updateErrorPermissionAsIdle(): Single<Optional<Int>> =
        messagingAgent.updateAttachmentStatusWithErrorPermissionAsIdle()
}
