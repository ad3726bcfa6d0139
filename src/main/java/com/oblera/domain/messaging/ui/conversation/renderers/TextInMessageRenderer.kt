/*
 * Renders an incoming text-message bubble on top of AbstractMessageRenderer and passes it the four
 * bubble drawables (in, in same group, out, out same group). A message presenter is built at
 * construction from the factory with the text-message creator. A render runs the base rendering,
 * then rebinds click listeners, then lets the presenter render, and the presenter calls
 * showMessage back. The class is open so that the outgoing variant can reuse this flow with extra
 * listeners.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenter
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

open class TextInMessageRenderer(
        rootView :View,
        glideRequestManager: RequestManager,
        messagingImageResourceProvider: MessagingImageResourceProvider,
        messagePresenterFactory :MessagePresenterFactory,
        previousMessages: GetPreviousMessages)
    : AbstractMessageRenderer<Message>(
        rootView,
        R.drawable.mc_conversation_message_bubble_in,
        R.drawable.mc_conversation_message_bubble_in_same_group,
        R.drawable.mc_conversation_message_bubble_out,
        R.drawable.mc_conversation_message_bubble_out_same_group,
        glideRequestManager,
        messagingImageResourceProvider) {

    /**
     * Inflates the incoming layout without attaching it; the outgoing subclass uses its own layout
     * instead.
     */
    constructor(
            layoutInflater: LayoutInflater,
            parentView: ViewGroup,
            glideRequestManager: RequestManager,
            messagePresenterFactory: MessagePresenterFactory,
            messagingImageResourceProvider: MessagingImageResourceProvider,
            previousMessages: GetPreviousMessages) :
            this(
                    layoutInflater.inflate(R.layout.mc_conversation_message_view_in, parentView, false),
                    glideRequestManager,
                    messagingImageResourceProvider,
                    messagePresenterFactory,
                    previousMessages)

    init {
        // The init block runs after the superclass constructor, so the presenter exists before any
        // render; this renderer is passed in as the presenter's view.
        messagePresenter = messagePresenterFactory
                .provideMessagePresenter(
                        this,
                        MESSAGE_WITH_TEXT_PRESENTER_CREATOR,
                        previousMessages)
    }

    /**
     * Subclasses override this to add listeners and should call super so that content clicks keep
     * working.
     */
    protected open fun bindViewListeners() {
        // The base types messagePresenter generically, so it is cast here; the cast throws if the
        // factory returned a different presenter type.
        messageContent.setOnClickListener { (messagePresenter as MessagePresenter).onContentClick() }
    }

    override fun showMessage(text: String) {
        messageContent.text = text
    }

    override fun render(message: Message, position: Int) {
        super.render(message, position)
        // Called on every render; setOnClickListener replaces the previous listener, so reused
        // rows do not stack handlers.
        bindViewListeners()
        (messagePresenter as MessagePresenter).render(message)
    }
}
