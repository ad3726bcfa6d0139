/*
 * Outgoing variant of the file renderer. It inflates the outgoing layout and keeps all the file
 * behaviour of its parent. It adds a reply error view that follows showErrorView and
 * hideErrorView, and a remove button whose clicks go to the presenter's onTrashClick.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages

class FileOutMessageRenderer(layoutInflater: LayoutInflater,
                             parent: ViewGroup,
                             contentTypeProvider: ContentTypeProvider,
                             glideRequestManager: RequestManager,
                             messagingImageResourceProvider: MessagingImageResourceProvider,
                             drawableProviderWrapper: DrawableProviderWrapper,
                             messagePresenterFactory: MessagePresenterFactory,
                             previousMessages: GetPreviousMessages)
    : FileInMessageRenderer(layoutInflater.inflate(
        R.layout.mc_conversation_message_with_file_view_out,
        parent, false), contentTypeProvider,
        glideRequestManager, messagingImageResourceProvider,
        drawableProviderWrapper,
        messagePresenterFactory, previousMessages) {
    /**
     * Both views are looked up in the outgoing layout and must exist there.
     */
    private val errorMessage:View = itemView.findViewById(R.id.mc_reply_error_view)
    private val removeMessage: View = itemView.findViewById(R.id.mc_conversation_remove_message_button)

    /**
     * Runs from the parent's render on every bind, so the trash listener is set again alongside
     * the parent's text listener.
     */
    override fun bindViewListeners() {
        super.bindViewListeners()
        removeMessage.setOnClickListener { messagePresenter.onTrashClick() }
    }

    /**
     * The parent's error views are handled first, then the reply error view.
     */
    override fun hideErrorView() {
        super.hideErrorView()
        errorMessage.visibility = View.GONE
    }

    override fun showErrorView() {
        super.showErrorView()
        errorMessage.visibility = View.VISIBLE
    }
}
