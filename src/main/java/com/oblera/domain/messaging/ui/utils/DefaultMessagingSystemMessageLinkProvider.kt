/*
 * Handles a clicked system-message link by parsing it into a Uri and starting an ACTION_VIEW
 * intent, so another activity can open it.
 */
package com.oblera.domain.messaging.ui.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

open class DefaultMessagingSystemMessageLinkProvider : MessagingSystemMessageLinkProvider {
    override fun onLinkClicked(context: Context, link: String) {

        val linkIntent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(link)
        }

        context.startActivity(linkIntent)
    }
}
