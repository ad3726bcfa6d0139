/*
 * Renders an outgoing text message with the incoming renderer's flow and presenter, inflated from
 * the outgoing layout. It adds a remove-message button wired to the presenter's trash action and
 * an error view that the presenter shows or hides. Listener binding and error display extend the
 * parent's versions, and the parent's steps run first.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenter
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

class TextOutMessageRenderer(
        itemView: View,
        glideRequestManager: RequestManager,
        messagingImageResourceProvider: MessagingImageResourceProvider,
        messagePresenterFactory: MessagePresenterFactory,
        previousMessages: GetPreviousMessages)
    : TextInMessageRenderer(
        itemView,
        glideRequestManager,
        messagingImageResourceProvider,
        messagePresenterFactory,
        previousMessages) {

    /**
     * View shown when the message has an error; the layout must contain mc_reply_error_view.
     */
    private val errorMessage: View = itemView.findViewById<View>(R.id.mc_reply_error_view)
    /**
     * The cast requires the view with this id to be an ImageButton, otherwise construction throws.
     */
    private val removeMessage: ImageButton = itemView.findViewById<View>(R.id.mc_conversation_remove_message_button) as ImageButton

    constructor(
            layoutInflater: LayoutInflater,
            parentView: ViewGroup,
            glideRequestManager: RequestManager,
            messagePresenterFactory: MessagePresenterFactory,
            messagingImageResourceProvider: MessagingImageResourceProvider,
            previousMessages: GetPreviousMessages) :
            this(
                    layoutInflater.inflate(R.layout.mc_conversation_message_view_out, parentView, false),
                    glideRequestManager,
                    messagingImageResourceProvider,
                    messagePresenterFactory,
                    previousMessages)

    /**
     * Calling super first keeps the content click listener; this then adds the trash action.
     */
    override fun bindViewListeners() {
        super.bindViewListeners()
        removeMessage.setOnClickListener { (messagePresenter as MessagePresenter).onTrashClick() }
    }

    /**
     * GONE removes the error view from the layout rather than leaving blank space.
     */
    override fun hideErrorView() {
        errorMessage.visibility = View.GONE
    }

    override fun showErrorView() {
        // The parent's error handling runs before this row's own error view becomes visible.
        super.showErrorView()
        errorMessage.visibility = View.VISIBLE
    }
}
