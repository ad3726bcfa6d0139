/*
 * Renders a conversation row for a message with a file attachment and serves as the Ui that a
 * message presenter drives. render stores the message and lets the base class lay out the bubble.
 * It then fills the document title from the attachment's MIME type, sets click listeners and
 * passes the message to the presenter. The presenter calls back into the show methods, which
 * switch between the progress wheel, the file icon and the error view. decorateView picks one of
 * four lazily built icon backgrounds by grouping and direction.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.model.AttachmentTypeWrapper
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.presenters.MessageWithFilePresenter
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages
import unnamed.getItemContext

/**
 * Open so an outgoing variant can reuse all of this with another layout. The four bubble drawables
 * go to the base in this order: in, in same group, out, out same group.
 */
open class FileInMessageRenderer(itemView: View,
                                 private val contentTypeProvider: ContentTypeProvider,
                                 glideRequestManager: RequestManager,
                                 messagingImageResourceProvider: MessagingImageResourceProvider,
                                 drawableProviderWrapper: DrawableProviderWrapper,
                                 messagePresenterFactory: MessagePresenterFactory,
                                 previousMessages: GetPreviousMessages) : AbstractMessageRenderer<MessageWithAttachment>(
        itemView,
        R.drawable.mc_conversation_message_bubble_in_with_file,
        R.drawable.mc_conversation_message_bubble_in_with_file_same_group,
        R.drawable.mc_conversation_message_bubble_out_with_file,
        R.drawable.mc_conversation_message_bubble_out_with_file_same_group,
        glideRequestManager, messagingImageResourceProvider,
        drawableProviderWrapper), MessageWithFilePresenter.Ui {
    /**
     * Set at the start of render so that presenter callbacks made during render can read it. While
     * it is null, displayFile treats the message as outgoing.
     */
    private var message: MessageWithAttachment? = null
    /**
     * Each background is built on first use and then reused on every later bind of this renderer.
     */
    private val attachmentIn by lazy {
        drawableProviderWrapper.getDrawable(getItemContext(), R.drawable.mc_message_in_file_background)
    }
    private val sameGroupAttachmentIn by lazy {
        drawableProviderWrapper.getDrawable(getItemContext(), R.drawable.mc_message_in_file_background_same_group)
    }
    private val attachmentOut by lazy {
        drawableProviderWrapper.getDrawable(getItemContext(), R.drawable.mc_message_out_file_background)
    }
    private val sameGroupAttachmentOut by lazy {
        drawableProviderWrapper.getDrawable(getItemContext(), R.drawable.mc_message_out_file_background_same_group)
    }
    private val documentType = itemView.findViewById(R.id.mc_message_document_title) as TextView
    private val tapToDownload = itemView.findViewById(R.id.mc_message_document_tap_to_open) as TextView
    private val fileView = itemView.findViewById(R.id.mc_message_file) as ImageView
    private val progress: View = itemView.findViewById(R.id.mc_progress_wheel)
    private val downloadingError: View = itemView.findViewById(R.id.mc_attachment_downloading_error)
    private val messageContainer: View = itemView.findViewById(R.id.mc_message_container)

    /**
     * Runs after the view lookups above, so every view field is set before the presenter receives
     * this renderer as its Ui.
     */
    init {
        messagePresenter =
                messagePresenterFactory.provideMessagePresenter(
                        this, MESSAGE_WITH_FILE_PRESENTER_CREATOR, previousMessages)
    }

    /**
     * Inflates the incoming layout with attachToRoot false, which leaves attaching the row to the
     * caller.
     */
    constructor(layoutInflater: LayoutInflater,
                parent: ViewGroup,
                contentTypeProvider: ContentTypeProvider,
                glideRequestManager: RequestManager,
                messagePresenterFactory: MessagePresenterFactory,
                messagingImageResourceProvider: MessagingImageResourceProvider,
                drawableProviderWrapper: DrawableProviderWrapper,
                previousMessages: GetPreviousMessages) : this(layoutInflater.inflate(R.layout.mc_conversation_message_with_file_view_in, parent, false),
            contentTypeProvider, glideRequestManager, messagingImageResourceProvider, drawableProviderWrapper,
            messagePresenterFactory, previousMessages)

    override fun showMessage(text: String) {
        messageContent.text = text
        // GONE rather than INVISIBLE, so an empty caption takes no space in the bubble.
        messageContent.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showSendingSpinner() {

    }

    /**
     * While downloading, only the wheel is visible; the icon and the download error are hidden.
     */
    override fun showDownloadingSpinner() {
        progress.visibility = View.VISIBLE
        fileView.visibility = View.GONE
        downloadingError.visibility = View.GONE
    }

    /**
     * Brings the icon back in place of the wheel and labels it as downloadable.
     */
    override fun showTapToDownloadImage() {
        progress.visibility = View.GONE
        fileView.visibility = View.VISIBLE
        tapToDownload.setText(R.string.mc_message_file_tap_to_download)

    }

    /**
     * The icon comes from the stored message's direction in displayFile; the attachment argument
     * is not read here.
     */
    override fun showContent(attachment: AttachmentTypeWrapper) {

        displayFile()
        tapToDownload.setText(R.string.mc_message_tap_to_open)
    }

    override fun showTextRequestMessage() {

    }

    /**
     * Shows the icon with uiOptions.userBlockedImage together with the download error view.
     */
    override fun showErrorLoadingFile() {
        progress.visibility = View.GONE
        fileView.visibility = View.VISIBLE
        fileView.setImageResource(uiOptions.userBlockedImage)
        downloadingError.visibility = View.VISIBLE
    }

    /**
     * Called from render on every bind. Clicks on the text go to onContentClick, while clicks on
     * the container, set in render, go to onAttachmentClick.
     */
    protected open fun bindViewListeners() {
        messageContent.setOnClickListener { messagePresenter.onContentClick() }
    }

    /**
     * Gives the base class the container as the view to decorate.
     */
    override fun decorateViewContent(): View {
        return messageContainer
    }

    override fun hideErrorView() {
        // Hides the download error in addition to whatever the base class hides.
        super<AbstractMessageRenderer>.hideErrorView()
        downloadingError.visibility = View.GONE
    }

    override fun showErrorView() {
        super<AbstractMessageRenderer>.showErrorView()
        downloadingError.visibility = View.VISIBLE
    }

    /**
     * If message is null or not incoming, the outgoing icon is used.
     */
    private fun displayFile() {
        progress.visibility = View.GONE
        fileView.visibility = View.VISIBLE
        if (message?.isDirectionIn == true)
            fileView.setImageResource(uiOptions.attachmentIn)
        else
            fileView.setImageResource(uiOptions.attachmentOut)
    }

    override fun decorateView(isSameGroup: Boolean, displayMessage: MessageWithAttachment,
                              showSender: Boolean, showTime: Boolean, showStatus: Boolean) {
        super.decorateView(isSameGroup, displayMessage, showSender, showTime, showStatus)
        // For example, isSameGroup true with an incoming message picks sameGroupAttachmentIn. If
        // neither direction check holds, the result is null.
        val background =
                if (isSameGroup && displayMessage.isDirectionIn)
                    sameGroupAttachmentIn
                else if (isSameGroup && displayMessage.isDirectionOut())
                    sameGroupAttachmentOut
                else if (!isSameGroup && displayMessage.isDirectionIn) attachmentIn
                else if (!isSameGroup && displayMessage.isDirectionOut()) attachmentOut
                else null
        // When no background was chosen, the icon keeps whatever background it already had.
        background?.let {
            // The background property setter is used from API 16 on; older devices take the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                fileView.background = it
            else
                fileView.setBackgroundDrawable(it)
        }
    }

    override fun render(message: MessageWithAttachment, position: Int) {
        // Stored before super.render so that anything called during the bind sees the new message.
        this.message = message


        super.render(message, position)

        // The extension returned for the attachment's content type fills the format string; a null
        // attachment passes a null content type to the provider.
        val documentTitle = getItemContext().getString(R.string.mc_message_file_text).format(
                contentTypeProvider.getExtensionFromMimeType(message.attachment?.contentType))
        documentType.text = documentTitle

        // setOnClickListener replaces the listener from the previous bind, so rebinding does not
        // stack handlers.
        messageContainer.setOnClickListener { messagePresenter.onAttachmentClick() }

        bindViewListeners()
        // Called last, so the title, listeners and stored message are all ready when the presenter
        // calls back into the show methods.
        messagePresenter.render(message)
    }


}
