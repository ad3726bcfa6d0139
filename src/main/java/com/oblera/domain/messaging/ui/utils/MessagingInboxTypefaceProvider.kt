package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.graphics.Typeface

/** Typefaces of the partner's name in the inbox, plain and highlighted (unread). */
interface MessagingInboxTypefaceProvider {
    fun getDefaultPartnerTypeFace(context: Context): Typeface?
    fun getDefaultPartnerTextStyle(): Int
    fun getHighlightedPartnerTypeFace(context: Context): Typeface?
    fun getHighlightedPartnerTextStyle(): Int
}
