/*
 * Feeds NotificationMessage items into the direct-reply list. onCreateViewHolder inflates one row
 * layout and wraps it in a NotificationMessageRenderer that shares the same formatter, and
 * onBindViewHolder hands the item at that position to the renderer. Storage and appending live in
 * UpdatableAdapter, which starts here from an empty ArrayList.
 */
package com.oblera.domain.messaging.ui.notification.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.NotificationMessageFormatter
import com.oblera.domain.messaging.ui.base.adapters.UpdatableAdapter
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage

class DirectReplyMessageAdapter(
        private val notificationMessageFormatter: NotificationMessageFormatter
) : UpdatableAdapter<NotificationMessageRenderer, NotificationMessage>(ArrayList()) {

    override fun onBindViewHolder(notificationMessageRenderer: NotificationMessageRenderer, position: Int) {
        notificationMessageRenderer.initialise(get(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationMessageRenderer {
        val inflater = LayoutInflater.from(parent.context)
        return NotificationMessageRenderer(
                inflater.inflate(R.layout.mc_direct_reply_notification_message, parent , false),
                notificationMessageFormatter
        )
    }
}
