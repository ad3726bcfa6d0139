package com.oblera.domain.messaging.repositories.source.inbox.request

/** Whether the conversation may be handed over to another party (sent with every create request). */
class CreateConversationTransferPolicyRequest private constructor(val transferable: Boolean) {
    companion object {
        @JvmStatic
        fun create(transferable: Boolean) = CreateConversationTransferPolicyRequest(transferable)
    }
}
