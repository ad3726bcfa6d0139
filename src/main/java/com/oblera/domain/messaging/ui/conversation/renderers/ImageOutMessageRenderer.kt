/*
 * Outgoing image message renderer that keeps all of ImageInMessageRenderer's image, presenter and
 * corner logic and adds a reply error view and a remove button from the outgoing layout. The
 * presenter toggles the error view through hideErrorView and showErrorView and gets trash taps
 * from the button.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

class ImageOutMessageRenderer(
    itemView: View,
    contentTypeProvider: ContentTypeProvider,
    glideRequestManager: RequestManager,
    messagingImageResourceProvider: MessagingImageResourceProvider,
    messagePresenterFactory: MessagePresenterFactory,
    previousMessages: GetPreviousMessages
) : ImageInMessageRenderer(
    itemView, contentTypeProvider, glideRequestManager, messagingImageResourceProvider,
    messagePresenterFactory, previousMessages
) {
    private val errorMessage: View = itemView.findViewById(R.id.mc_reply_error_view)
    private val removeMessage: ImageButton =
        itemView.findViewById(R.id.mc_conversation_remove_message_button)

    /**
     * The base render calls this on every bind, so the remove button's listener is bound along
     * with the content listeners.
     */
    override fun bindViewListeners() {
        super.bindViewListeners()
        removeMessage.setOnClickListener {
            messagePresenter.onTrashClick()
        }
    }

    override fun hideErrorView() {
        errorMessage.visibility = View.GONE
    }

    override fun showErrorView() {
        // The base version does nothing; calling it first keeps any base behaviour in place.
        super.showErrorView()
        errorMessage.visibility = View.VISIBLE
    }

    /**
     * Takes the same parameters as the incoming constructor but inflates the outgoing layout.
     */
    constructor(
        layoutInflater: LayoutInflater, parentView: ViewGroup,
        contentTypeProvider: ContentTypeProvider,
        glideRequestManager: RequestManager,
        messagePresenterFactory: MessagePresenterFactory,
        messagingImageResourceProvider: MessagingImageResourceProvider,
        previousMessages: GetPreviousMessages
    ) : this(
        layoutInflater.inflate(R.layout.mc_conversation_message_with_image_view_out, parentView, false),
        contentTypeProvider,
        glideRequestManager,
        messagingImageResourceProvider,
        messagePresenterFactory,
        previousMessages
    )
}
