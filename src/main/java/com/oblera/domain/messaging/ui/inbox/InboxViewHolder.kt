/*
 * Row holder for the inbox list that passes binding and recycling on to its ConversationRenderer.
 * The renderer is public so the adapter can collect its presenter.
 */
package com.oblera.domain.messaging.ui.inbox

import android.view.View

import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.inbox.renderers.ConversationRenderer

class InboxViewHolder(itemLayoutView: View, val inboxItemRenderer: ConversationRenderer) : RendererViewHolder<ConversationModel>(itemLayoutView) {

    fun onViewRecycled() {
        inboxItemRenderer.onViewRecycled()
    }

    override fun initialise(item: ConversationModel) {
        inboxItemRenderer.render(item)
    }
}
