/*
 * Default style, drawable and color resource ids for system messages in a conversation. Every
 * method ignores subType and returns one fixed resource, so all subtypes look the same; a subclass
 * can override chosen methods to vary them by subType.
 */
package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.ui.R

open class DefaultMessagingSystemMessageResourceProvider : MessagingSystemMessageResourceProvider {

    override fun getTextStyle(subType: String): Int {
        return R.style.mcConversationSystemMessageText
    }

    override fun getLinkStyle(subType: String): Int {
        return R.style.mcConversationSystemMessageLink
    }

    override fun getHeaderStyle(subType: String): Int {
        return R.style.mcConversationSystemMessageHeader
    }

    override fun getSubTextStyle(subType: String): Int {
        return R.style.mcConversationSystemMessageSubText
    }

    override fun getLinkBackgroundDrawable(subType: String): Int {
        return R.drawable.mc_conversation_system_message_link_background
    }

    override fun getLinearLayoutBackgroundDrawable(subType: String): Int {
        return R.drawable.mc_conversation_system_message_background
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getImageColor(subType: String): Int {
        return R.color.mc_system_message_image_color
    }

}
