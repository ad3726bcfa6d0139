package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.graphics.Typeface

/** The default font, bold when highlighted. */
open class DefaultMessagingInboxTypefaceProvider : MessagingInboxTypefaceProvider {
    override fun getDefaultPartnerTypeFace(context: Context): Typeface? = Typeface.DEFAULT
    override fun getDefaultPartnerTextStyle(): Int = Typeface.NORMAL
    override fun getHighlightedPartnerTypeFace(context: Context): Typeface? = Typeface.DEFAULT_BOLD
    override fun getHighlightedPartnerTextStyle(): Int = Typeface.BOLD
}
