/*
 * A view holder that looks up its text view once at construction and fills it on each bind from
 * the formatter's output.
 */
package com.oblera.domain.messaging.ui.notification.ui

import android.view.View
import android.widget.TextView
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.NotificationMessageFormatter
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

/**
 * Renders a NotificationMessage as text formatted with its username.
 */
class NotificationMessageRenderer(itemView : View,
                                  private val notificationMessageFormatter: NotificationMessageFormatter
) : RendererViewHolder<NotificationMessage>(itemView) {

    private val itemContent: TextView = itemView.findViewById(R.id.mc_direct_reply_item_content)

    /**
     * Called on each bind, so a recycled holder has its text replaced with the new item's
     * formatted text.
     */
    override fun initialise(item: NotificationMessage) {
        itemContent.text = notificationMessageFormatter.executeWithUsername(item)
    }
}
