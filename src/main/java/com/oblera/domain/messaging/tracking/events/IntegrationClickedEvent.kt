/*
 * Records a click on an integration inside a conversation as a tracking event, exposing the
 * conversation fields through MessagingBaseEvent while the integration details remain plain
 * properties.
 */
package com.oblera.domain.messaging.tracking.events

data class IntegrationClickedEvent(

                val integrationName: String? = null,
                val area: Int = -1,
                val integrationLabel: String? = null,
                val integrationHRef: String? = null,
                val customIcon: Int? = null,
                val iconUrl: String? = null,
                val isHtml: Boolean? = null,

                //Conversation data
                val conversationId: String? = null,
                val itemId: String? = null,
                val itemType: String? = null,
                val partnerId: String? = null
) : MessagingBaseEvent {
        override fun conversationId(): String? {
                return conversationId
        }

        /**
         * Always 0 here, unlike the -1 default that CloseConversationEvent uses for from.
         */
        override fun from(): Int {
                return 0
        }

        override fun itemId(): String? {
                return itemId
        }

        override fun itemType(): String? {
                return itemType
        }

        override fun partnerId(): String? {
                return partnerId
        }

        /**
         * A click refers to no message, so this is always null.
         */
        override fun messageId(): String? {
                return null
        }

        override fun status(): Int {
                //Fixed status reported for integration clicks
                return 6
        }
}
