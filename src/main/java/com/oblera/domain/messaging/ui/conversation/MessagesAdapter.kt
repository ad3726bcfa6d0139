/*
 * Feeds conversation messages into a RecyclerView through a base adapter that adds a header and a
 * typing indicator footer around the message rows. MessageRendererFactory maps each MessageModel
 * to a view type and then builds a renderer for that type. The presenter of every created renderer
 * goes into one list, so the host's lifecycle calls can pause or terminate them all together,
 * while onPause and onResume reach only the factory. Inserts through prependOrUpdate also scroll
 * back to the first position when the first item is already in view.
 */
package com.oblera.domain.messaging.ui.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.base.Function
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.renderers.HeaderRenderer
import com.oblera.domain.messaging.ui.conversation.renderers.TypingIndicatorFooterRenderer
import com.oblera.domain.messaging.ui.conversation.renderers.ViewHolderWithPresenter
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.model.ConversationFooterModel
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import com.oblera.domain.messaging.ui.presenters.FooterPresenter
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.ConversationHeaderProvider
import com.oblera.domain.messaging.ui.utils.HeaderFooterRecyclerViewAdapter
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * The messages list, header model and layout manager go to the base adapter. Every other
 * dependency is passed on to the header, footer and message renderers that this class creates.
 */
internal class MessagesAdapter(
        messages: List<MessageModel>,
        model: ConversationHeaderModel?,
        private val conversationHeaderProvider: ConversationHeaderProvider,
        layoutManager: LinearLayoutManager,
        private val glideRequestManager: RequestManager,
        private val messageClickListener: MessageClickListener,
        private val messageRendererFactory: MessageRendererFactory,
        private val messagePresenterFactory: MessagePresenterFactory,
        private val trackerManager: TrackerManager,
        private val footerPresenterFactory: Function<FooterPresenter.Ui, FooterPresenter>,
        private val integrationClickUi: IntegrationClickUi,
        private val previousMessages: GetPreviousMessages
) : HeaderFooterRecyclerViewAdapter<MessageModel, ConversationHeaderModel, ConversationFooterModel, RendererViewHolder<Message>, TypingIndicatorFooterRenderer, HeaderRenderer>(messages, model, layoutManager) {

    /**
     * Starts with an empty list, so messages arrive later through the base adapter's update
     * methods such as prependOrUpdate.
     */
    constructor(
            model: ConversationHeaderModel?,
            conversationHeaderProvider: ConversationHeaderProvider,
            layoutManager: LinearLayoutManager,
            glideRequestManager: RequestManager,
            messageClickListener: MessageClickListener,
            messageRendererFactory: MessageRendererFactory,
            messagePresenterFactory: MessagePresenterFactory,
            trackerManager: TrackerManager,
            footerPresenterFactory: Function<FooterPresenter.Ui, FooterPresenter>,
            integrationClickUi: IntegrationClickUi,
            previousMessages: GetPreviousMessages
    ) : this(
            ArrayList(),
            model,
            conversationHeaderProvider,
            layoutManager,
            glideRequestManager,
            messageClickListener,
            messageRendererFactory,
            messagePresenterFactory,
            trackerManager,
            footerPresenterFactory,
            integrationClickUi,
            previousMessages
    )

    /**
     * Only the two create methods add to this private list, and nothing here removes from it. It
     * therefore holds every presenter made since the adapter was built, including those of
     * recycled holders.
     */
    private val messagesPresenters = ArrayList<Presenter<*>>()

    override fun getInternalItemViewType(position: Int): Int {
        // Throws if the position holds no item. Header and footer positions must not reach this
        // method.
        val model = this[position]!!

        return messageRendererFactory.getRendererType(model)
    }

    /**
     * Ids come from the footer or header hash code at their positions and from the message id
     * elsewhere. A position with no message gives -1.
     */
    override fun getItemId(position: Int): Long {
        return if (isFooterPositionAndHasFooter(position)) {
            footer!!.hashCode().toLong()
        } else if (isHeaderPositionAndHasHeader(position)) {
            header!!.hashCode().toLong()
        } else {
            this[position]?.id ?: -1L
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderRenderer {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mc_conversation_header, parent, false)

        return HeaderRenderer(
                view,
                conversationHeaderProvider,
                messageClickListener,
                trackerManager
        )
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup): TypingIndicatorFooterRenderer {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.mc_conversation_typing_indicator_footer, parent, false)
        val renderer = TypingIndicatorFooterRenderer(
                view,
                MessagingUI.imageResourceProvider,
                glideRequestManager,
                messageClickListener,
                footerPresenterFactory
        )

        // Registered at creation, not on bind, so each footer holder's presenter enters the list
        // once however often it is bound.
        messagesPresenters.add(renderer.footerPresenter)

        return renderer
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolderWithPresenter<Message, *> {
        // The view type is the one returned by getInternalItemViewType, not a position.
        val messageRenderer = messageRendererFactory.getRenderer(viewType)
        // The cast throws ClassCastException if the factory returns a holder that is not a
        // ViewHolderWithPresenter, so every renderer type must be one.
        val renderer = messageRenderer
                .createRenderer(LayoutInflater.from(parent.context), parent, viewType, messageRendererFactory, messagePresenterFactory, integrationClickUi, previousMessages) as ViewHolderWithPresenter<Message, *>

        messagesPresenters.add(renderer.messagePresenter)

        return renderer
    }

    /**
     * Nothing is bound while the header model is null, and the holder keeps whatever it showed
     * before.
     */
    override fun onBindHeaderViewHolder(holder: HeaderRenderer) {
        header?.let {
            holder.initialise(it)
        }
    }

    override fun onBindFooterViewHolder(holder: TypingIndicatorFooterRenderer) {
        footer?.let {
            holder.initialise(it)
        }
    }

    /**
     * A position with no message leaves the holder unbound, as with the header and footer.
     */
    override fun onBindItemViewHolder(holder: RendererViewHolder<Message>, position: Int) {
        this[position]?.let {
            holder.initialise(it)
        }
    }

    override fun prependOrUpdate(itemsLocal: List<MessageModel>) {
        super.prependOrUpdate(itemsLocal)

        // Runs after the base call, so the visibility check sees the list already updated.
        scrollToFirstPositionIfFirstItemIsVisible()
    }

    override fun prependOrUpdate(item: MessageModel) {
        super.prependOrUpdate(item)

        scrollToFirstPositionIfFirstItemIsVisible()
    }


    /**
     * The factory is torn down first, then every presenter in the list is terminated. The list
     * keeps its entries afterwards.
     */
    fun onDestroy() {
        messageRendererFactory.onDestroy()
        messagesPresenters.forEach { it.terminate() }
    }

    fun onLowMemory() {
        messageRendererFactory.onLowMemory()
        // Paused, not terminated: the holders stay bound and showing, so their presenters must
        // still work.
        messagesPresenters.forEach { it.pause() }
    }

    /**
     * Unlike onStop and onLowMemory, this leaves the presenters running and tells only the
     * factory.
     */
    fun onPause() {
        messageRendererFactory.onPause()
    }

    fun onResume() {
        messageRendererFactory.onResume()
    }

    fun onSaveInstanceState(bundle: Bundle) {
        messageRendererFactory.onSaveInstanceState(bundle)
    }

    /**
     * Stops the factory, then pauses every presenter in the list, the same pause that onLowMemory
     * applies.
     */
    fun onStop() {
        messageRendererFactory.onStop()
        messagesPresenters.forEach { it.pause() }
    }
}
