package com.oblera.domain.messaging.ui.utils

/** Gives the link to open for a system message's link (for example with the user's credentials). */
interface MessagingSystemMessageLinkAuthorizerProvider {
    fun authorizeLink(link: String?): String?
}
