/*
 * Default authorizer that returns the link unchanged, including null.
 */
package com.oblera.domain.messaging.ui.utils

open class DefaultMessagingSystemMessageLinkAuthorizerProvider : MessagingSystemMessageLinkAuthorizerProvider {
    override fun authorizeLink(link: String?): String? {
        return link
    }
}
