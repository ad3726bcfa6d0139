/*
 * Combines item, partner, optional subject and the first message into one conversation-creation
 * body.
 */
package com.oblera.domain.messaging.repositories.source.inbox.request

class CreateConversationRequest(
    val itemId: String,
    val itemType: String,
    val partnerId: String,
    val subject: String?,
    val message: CreateConversationMessageApiRequest
) {

    /**
     * Fixed at construction from create(false), so callers cannot set it.
     */
    val transferPolicy: CreateConversationTransferPolicyRequest =
        CreateConversationTransferPolicyRequest.create(
            false
        )
}
