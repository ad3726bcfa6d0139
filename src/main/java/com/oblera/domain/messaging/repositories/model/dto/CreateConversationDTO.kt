/*
 * Holds what a conversation is created from, where only the first message is required. The Builder
 * collects fields through chained setters that each return the same builder. build then checks
 * that a message was set, so every DTO it produces has one.
 */
package com.oblera.domain.messaging.repositories.model.dto

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.database.model.UserModel

/** Everything a new conversation is created from: item, partner, subject and first message. */
class CreateConversationDTO(
        val user: UserModel?,
        val partner: PartnerModel?,
        val itemType: String?,
        val itemId: String?,
        val partnerId: String?,
        val subject: String?,
        val message: MessageModel) {

    /**
     * Every setter except message accepts null, and calling a setter again overwrites the earlier
     * value.
     */
    class Builder {
        private var user: UserModel? = null
        private var partner: PartnerModel? = null
        private var itemType: String? = null
        private var itemId: String? = null
        private var partnerId: String? = null
        private var subject: String? = null
        private var message: MessageModel? = null

        fun user(user: UserModel?) = apply { this.user = user }
        fun partner(partner: PartnerModel?) = apply { this.partner = partner }
        fun itemType(itemType: String?) = apply { this.itemType = itemType }
        fun itemId(itemId: String?) = apply { this.itemId = itemId }
        fun partnerId(partnerId: String?) = apply { this.partnerId = partnerId }
        fun subject(subject: String?) = apply { this.subject = subject }
        fun message(message: MessageModel) = apply { this.message = message }
        /**
         * Throws IllegalStateException when message was never set; any other unset field stays
         * null.
         */
        fun build() = CreateConversationDTO(user, partner, itemType, itemId, partnerId, subject,
                message ?: throw IllegalStateException("Missing message"))
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
