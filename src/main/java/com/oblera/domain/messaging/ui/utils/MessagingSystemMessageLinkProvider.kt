package com.oblera.domain.messaging.ui.utils

import android.content.Context

/** Opens a link of a system message. */
interface MessagingSystemMessageLinkProvider {
    fun onLinkClicked(context: Context, link: String)
}
