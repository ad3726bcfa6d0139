package com.oblera.domain.messaging.ui.utils

/** The drawables the messaging screens show in each image slot. */
interface MessagingImageResourceProvider {
    val userBlockedImage: Int
    val fallbackAttachment: Int
    val attachmentOut: Int
    val attachmentIn: Int
    val downloadAttachment: Int
    val brokenAttachment: Int
    val placeHolderAd: Int
    val placeHolderAttachment: Int
    val placeHolderAvatar: Int
}
