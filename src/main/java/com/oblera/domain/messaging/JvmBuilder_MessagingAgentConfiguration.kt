/*
 * Collects optional overrides for a MessagingAgentConfiguration's feature flags and then produces
 * the configuration. Each setter stores its value and returns the same builder through apply, so
 * calls chain in any order; a repeated setter keeps its last value. Flags are kept as nullable
 * Booleans, so an unset flag differs from an explicit false. build starts from a
 * default-constructed configuration and replaces only the flags that were set.
 */
package com.oblera.domain.messaging

class JvmBuilder_MessagingAgentConfiguration {
    fun activeUserTypingIndicator(activeUserTypingIndicator : Boolean) = apply { this.activeUserTypingIndicator = activeUserTypingIndicator }
    fun activeUserPresenceIndicator(activeUserPresenceIndicator : Boolean) = apply { this.activeUserPresenceIndicator = activeUserPresenceIndicator }
    fun activeSendMessageAttachments(activeSendMessageAttachments : Boolean) = apply { this.activeSendMessageAttachments = activeSendMessageAttachments }
    fun activeDisplayAvatars(activeDisplayAvatars : Boolean) = apply { this.activeDisplayAvatars = activeDisplayAvatars }
    fun activeDisplayMessageStatus(activeDisplayMessageStatus : Boolean) = apply { this.activeDisplayMessageStatus = activeDisplayMessageStatus }
    fun activeLocationMessage(activeLocationMessage : Boolean) = apply { this.activeLocationMessage = activeLocationMessage }
    fun activeItemTypeIdAdInfo(activeItemTypeIdAdInfo : Boolean) = apply { this.activeItemTypeIdAdInfo = activeItemTypeIdAdInfo }
    fun activeMessageTemplate(activeMessageTemplate : Boolean) = apply { this.activeMessageTemplate = activeMessageTemplate }

    /**
     * A null here means the caller never set this flag, so build keeps the default value.
     */
    private var activeUserTypingIndicator : Boolean? = null
    private var activeUserPresenceIndicator : Boolean? = null
    private var activeSendMessageAttachments : Boolean? = null
    private var activeDisplayAvatars : Boolean? = null
    private var activeDisplayMessageStatus : Boolean? = null
    private var activeLocationMessage : Boolean? = null
    private var activeItemTypeIdAdInfo : Boolean? = null
    private var activeMessageTemplate : Boolean? = null

    /**
     * For example, a builder that only calls activeDisplayAvatars(false) builds a configuration
     * equal to the default one except that activeDisplayAvatars is false. The elvis operators fall
     * back to the default instance's value for every flag left null.
     */
    fun build(): MessagingAgentConfiguration {
        val self = MessagingAgentConfiguration()
        return self.copy(
                activeUserTypingIndicator = activeUserTypingIndicator ?: self.activeUserTypingIndicator,
                activeUserPresenceIndicator = activeUserPresenceIndicator ?: self.activeUserPresenceIndicator,
                activeSendMessageAttachments = activeSendMessageAttachments ?: self.activeSendMessageAttachments,
                activeDisplayAvatars = activeDisplayAvatars ?: self.activeDisplayAvatars,
                activeDisplayMessageStatus = activeDisplayMessageStatus ?: self.activeDisplayMessageStatus,
                activeLocationMessage = activeLocationMessage ?: self.activeLocationMessage,
                activeItemTypeIdAdInfo = activeItemTypeIdAdInfo ?: self.activeItemTypeIdAdInfo,
                activeMessageTemplate = activeMessageTemplate ?: self.activeMessageTemplate
        )
    }
}
