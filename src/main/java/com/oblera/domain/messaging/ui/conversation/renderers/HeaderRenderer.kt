/*
 * Binds a conversation header model into a title, a content and a "show more" text view, hiding
 * each one whose text is null or empty, and reacts to taps on the header container. A tap is first
 * offered to the message click listener. Only when that returns false does the code build an
 * info-area-clicked event, track it through the tracker manager and then pass the tap to the
 * header provider. initialise stores the model that the click handler later reads, so it must run
 * before the first tap.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oblera.domain.messaging.model.ConversationItem
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.InfoAreaClickedEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEventBuilder
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import com.oblera.domain.messaging.ui.utils.ConversationHeaderProvider

class HeaderRenderer(
    container: View,
    private val conversationHeaderProvider: ConversationHeaderProvider,
    private val messageClickListener: MessageClickListener,
    private val trackerManager: TrackerManager
) :
    RendererViewHolder<ConversationHeaderModel>(container) {
    /**
     * Read by the click listener when the tap happens, so a reused holder always reports the item
     * it was last bound to.
     */
    private lateinit var headerModel: ConversationHeaderModel
    private val mcConversationHeaderContent: TextView =
        container.findViewById(R.id.mc_conversation_header_content)
    private val mcConversationHeaderShowMore: TextView =
        container.findViewById(R.id.mc_conversation_header_show_more)
    private val mcConversationHeaderTitle: TextView =
        container.findViewById(R.id.mc_conversation_header_title)
    private val mcConversationHeaderContainer: LinearLayout =
        container.findViewById(R.id.mc_conversation_header_container)

    private fun buildAndTrackEvent(builder: MessagingBaseEventBuilder, model: ConversationHeaderModel) {
        trackBuiltEvent(buildEvent(builder, model).build())
    }

    /**
     * Adds the conversation item's type and id when an item is present, then sets the conversation
     * id, the partner id and from(0) on every event.
     */
    private fun buildEvent(builder: MessagingBaseEventBuilder, model: ConversationHeaderModel): MessagingBaseEventBuilder {
        var builder = builder
        val conversationItem: ConversationItem? = model.conversationItem
        if (conversationItem != null) {
            // itemType can return null. The safe call then skips itemId, and the whole chain
            // yields null.
            val currentBuilder = builder.itemType(conversationItem.type)
                ?.itemId(conversationItem.id)
            // On a null chain the original builder is kept, so the event is still sent, only
            // without the item fields.
            if (currentBuilder != null) {
                builder = currentBuilder
            }
        }
        return builder.conversationId(model.conversationId).partnerId(model.partnerId).from(0)
    }


    private fun trackBuiltEvent(event: MessagingBaseEvent) {
        trackerManager.trackEvent(event)
    }


    /**
     * Registered once per holder; later rebinds only replace headerModel, so the listener never
     * needs to be set again.
     */
    init {
        mcConversationHeaderContainer.setOnClickListener {
            onHeaderClicked(
                it,
                headerModel
            )
        }
    }

    private fun onHeaderClicked(view: View, model: ConversationHeaderModel) {
        // A true result means the listener consumed the tap, so nothing is tracked and the
        // provider is not called.
        if (!messageClickListener.onMessageClicked()) {
            val builder = InfoAreaClickedEvent.builder()
                .infoAreaTitle(model.title)
                .infoAreaContent(model.content)
                .infoAreaShowMoreText(model.showMoreText)

            // The event is tracked before the provider handles the tap.
            buildAndTrackEvent(builder, model)
            conversationHeaderProvider.onHeaderClicked(view, model)
        }
    }

    override fun initialise(item: ConversationHeaderModel) {
        headerModel = item
        mcConversationHeaderTitle.text = item.title
        // For example, a null or "" title gives GONE, so a header without a title shows only its
        // content and show-more lines.
        mcConversationHeaderTitle.visibility =
            if (item.title.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        mcConversationHeaderContent.text = headerModel.content
        mcConversationHeaderContent.visibility =
            if (item.content.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        mcConversationHeaderShowMore.text = headerModel.showMoreText
        mcConversationHeaderShowMore.visibility =
            if (item.showMoreText.isNullOrEmpty().not()) View.VISIBLE else View.GONE
    }
}
