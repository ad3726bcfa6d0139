/*
 * Default drawable resource ids for messaging images, returned by getters; the class is open so a
 * subclass can replace individual images.
 */
package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.ui.R

open class DefaultMessagingImageResourceProvider : MessagingImageResourceProvider {
    override val userBlockedImage: Int
        get() = R.drawable.ic_block_white_24dp
    override val fallbackAttachment: Int
        get() = R.drawable.ic_stat_notificacion_logosm
    /**
     * Outgoing and incoming attachments use different drawables, attach and attach_white.
     */
    override val attachmentOut: Int
        get() = R.drawable.attach
    override val attachmentIn: Int
        get() = R.drawable.attach_white
    override val downloadAttachment: Int
        get() = R.drawable.mc_download
    override val brokenAttachment: Int
        get() = R.drawable.mc_broken_image
    /**
     * The ad and attachment placeholders share the no_image drawable.
     */
    override val placeHolderAd: Int
        get() = R.drawable.no_image
    override val placeHolderAttachment: Int
        get() = R.drawable.no_image
    override val placeHolderAvatar: Int
        get() = R.drawable.no_avatar
}
