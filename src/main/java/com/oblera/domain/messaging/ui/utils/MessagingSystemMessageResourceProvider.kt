package com.oblera.domain.messaging.ui.utils

/** Styles and drawables of a system message, by its sub type. */
interface MessagingSystemMessageResourceProvider {
    fun getTextStyle(subType: String): Int
    fun getLinkStyle(subType: String): Int
    fun getHeaderStyle(subType: String): Int
    fun getSubTextStyle(subType: String): Int
    fun getLinkBackgroundDrawable(subType: String): Int
    fun getLinearLayoutBackgroundDrawable(subType: String): Int
    fun getImageColor(subType: String): Int
}
