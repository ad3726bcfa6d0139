/*
 * Lists ConversationModel items in the inbox. Each new holder inflates one row layout and gets a
 * ConversationRenderer from the injected builder, which draws the row. Each renderer's presenter
 * is collected when its holder is created, so the host's lifecycle calls can pause or terminate
 * all of them together. The selection cache is only read here, to find the rows that need
 * redrawing.
 */
package com.oblera.domain.messaging.ui.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.adapters.UpdatableAdapter
import com.oblera.domain.messaging.ui.inbox.renderers.ConversationRenderer

import kotlin.Pair

class InboxAdapter(private val builder: ConversationRenderer.Builder,
                         private val memCacheSelectedConversation: MessagingMemCacheSelectedConversation)
    : UpdatableAdapter<InboxViewHolder, ConversationModel>(ArrayList()) {

    /**
     * Holds one presenter per created view holder, not per item, and entries are only ever added,
     * so recycled holders stay in the list.
     */
    private val presenters = ArrayList<Presenter<*>>()

    fun onDestroy() {
        presenters.forEach { presenter -> presenter.terminate() }
    }

    /**
     * Handled the same way as onDestroy: every presenter is terminated, not just paused.
     */
    fun onLowMemory() {
        presenters.forEach { presenter -> presenter.terminate() }
    }

    fun onStop() {
        presenters.forEach { presenter -> presenter.pause() }
    }

    /**
     * Refreshes every position whose conversation the cache marks as selected, so those rows
     * rebind and can update their highlight. For example, with 5 items and only item 3 selected,
     * only position 3 is notified. The !! throws if get returns null for an in-range position.
     */
    fun removePreviousItemSelection() {

        (0 until itemCount)
                .map { Pair(it, get(it)) }
                .filter { memCacheSelectedConversation.isConversationSelected(it.second!!) }
                .forEach { notifyItemChanged(it.first) }
    }

    override fun onBindViewHolder(viewHolder: InboxViewHolder, position: Int) {
        get(position)?.let { viewHolder.initialise(it) } // in case we assume that position should be always correct we can avoid using get()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.mc_inbox_item_view, parent, false)
        val itemRenderer = builder.build(view)
        val viewHolder = InboxViewHolder(view, itemRenderer)
        // Registering here rather than in onBindViewHolder gives exactly one entry per holder,
        // however often it is rebound.
        presenters.add(viewHolder.inboxItemRenderer.presenter)
        return viewHolder
    }

    override fun onViewRecycled(holder: InboxViewHolder) {
        holder.onViewRecycled()
    }
}
