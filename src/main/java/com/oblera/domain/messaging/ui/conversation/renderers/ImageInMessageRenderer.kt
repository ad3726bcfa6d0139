/*
 * Renders an image attachment message with an optional caption, acting as the Ui of a
 * message-with-file presenter that it gets from the factory in init. render binds click listeners
 * and hands the message to the presenter. The presenter then calls the show methods here to switch
 * between the progress wheel, the Glide-loaded image, a download placeholder, a broken-image
 * picture or a permission text. decorateView sets the image's corner radii from the message's
 * group position, its direction and whether it has text. The class is open, so an outgoing variant
 * reuses this flow and adds its own listeners and error view through bindViewListeners and the
 * error hooks.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.joooonho.SelectableRoundedImageView
import com.oblera.domain.messaging.attachment.ContentTypeProvider
import com.oblera.domain.messaging.model.AttachmentTypeWrapper
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.presenters.MessageWithFilePresenter
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.usecases.GetPreviousMessages
import unnamed.getItemContext

open class ImageInMessageRenderer(
    itemView: View,
    private val contentTypeProvider: ContentTypeProvider,
    glideRequestManager: RequestManager,
    messagingImageResourceProvider: MessagingImageResourceProvider,
    messagePresenterFactory: MessagePresenterFactory,
    previousMessages: GetPreviousMessages
) : AbstractMessageRenderer<MessageWithAttachment>(
    itemView,
    R.drawable.mc_conversation_message_bubble_in_with_image,
    R.drawable.mc_conversation_message_bubble_in_with_image,
    R.drawable.mc_conversation_message_bubble_out_with_image,
    R.drawable.mc_conversation_message_bubble_out_with_image,
    glideRequestManager,
    messagingImageResourceProvider
), MessageWithFilePresenter.Ui {
    private var message: MessageWithAttachment? = null
    private val imageView: com.joooonho.SelectableRoundedImageView =
        itemView.findViewById(R.id.mc_message_image)
    private val progress: View = itemView.findViewById(R.id.mc_progress_wheel)
    /**
     * Lazy, so the dimension is read from the item context on first use in decorateView rather
     * than during construction.
     */
    private val roundedCorner by lazy { getItemContext().resources.getDimension(R.dimen.mc_small_rounded_corner_image) }
    private val noRoundedCorner by lazy { getItemContext().resources.getDimension(R.dimen.mc_bubble_no_rounded_corner_image) }

    init {
        messagePresenter =
            messagePresenterFactory.provideMessagePresenter(
                this,
                MESSAGE_WITH_FILE_PRESENTER_CREATOR,
                previousMessages
            )
    }

    /**
     * Both helpers return their corner value only when the message has no text; with text they
     * return 0f.
     */
    private fun getNoRoundedCorner(isTextEmpty: Boolean): Float =
        if (isTextEmpty) noRoundedCorner else 0f

    private fun getRoundedCorner(isTextEmpty: Boolean): Float =
        if (isTextEmpty) roundedCorner else 0f

    /**
     * Open so that subclasses can bind extra listeners. render calls it on every bind, so the
     * listeners follow the reused views.
     */
    open protected fun bindViewListeners() {
        messageContent.setOnClickListener { messagePresenter.onContentClick() }
        // A long press runs the same content action as a tap and returns true to consume the
        // event.
        messageContent.setOnLongClickListener {
            messagePresenter.onContentClick()
            return@setOnLongClickListener true
        }
    }

    override fun showContent(attachment: AttachmentTypeWrapper) {
        progress.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // Anything that is not an image in cache or created status leaves the image view visible
        // without a new load.
        if (contentTypeProvider.isImage(attachment.contentType) && attachment.isStatusCacheOrCreated()) {
            // Glide shows the placeholder while loading and the fallback when the model it is
            // given is null.
            val requestOptions = RequestOptions()
                .centerCrop()
                .placeholder(uiOptions.placeHolderAttachment)
                .fallback(uiOptions.fallbackAttachment)

            this.glideRequestManager
                .asBitmap()
                .load(attachment.orGenerateFile)
                .apply(requestOptions)
                .into(imageView)
        }
    }

    override fun hideErrorView() {
        // no error view by default
    }

    override fun showDownloadingSpinner() {
        progress.visibility = View.VISIBLE
        imageView.visibility = View.GONE
    }

    override fun showErrorLoadingFile() {
        progress.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        this.glideRequestManager
            .asBitmap()
            .load(uiOptions.brokenAttachment)
            .into(imageView)
    }

    override fun showMessage(text: String) {
        messageContent.text = text
        // An empty caption hides the text view, so only the image remains in the bubble.
        messageContent.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Unlike showDownloadingSpinner, this leaves the image view's visibility as it is.
     */
    override fun showSendingSpinner() {
        progress.visibility = View.VISIBLE
    }

    override fun showTapToDownloadImage() {
        this.glideRequestManager
            .asBitmap()
            .load(uiOptions.downloadAttachment)
            .into(imageView)
        progress.visibility = View.GONE
        imageView.visibility = View.VISIBLE
    }

    override fun showTextRequestMessage() {
        progress.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // The caption is replaced with a fixed permission string and forced visible, whatever text
        // the message has.
        messageContent.setText(R.string.mc_image_without_permission)
        messageContent.visibility = View.VISIBLE
    }

    override fun decorateView(
        isGroupStart: Boolean,
        displayMessage: MessageWithAttachment,
        isGroupEnd: Boolean,
        isAvatarShown: Boolean,
        isTimeShown: Boolean
    ) {
        // The base decoration runs first; only the image corners are adjusted after it.
        super.decorateView(isGroupStart, displayMessage, isGroupEnd, isAvatarShown, isTimeShown)
        val isTextEmpty = displayMessage.text.isNullOrEmpty()
        // Radii go to setCornerRadiiDP in top-left, top-right, bottom-left, bottom-right order.
        // Example: an incoming group start with no text gets (noRounded, rounded, noRounded,
        // rounded), and with text the bottom two become 0f. If neither direction check holds, no
        // branch runs and the previous radii stay.
        when {
            isGroupStart && displayMessage.isDirectionIn -> imageView.setCornerRadiiDP(
                noRoundedCorner, roundedCorner, getNoRoundedCorner(isTextEmpty),
                getRoundedCorner(isTextEmpty)
            )

            isGroupStart && displayMessage.isDirectionOut() -> imageView.setCornerRadiiDP(
                roundedCorner,
                noRoundedCorner, getRoundedCorner(isTextEmpty),
                getNoRoundedCorner(isTextEmpty)
            )

            !isGroupStart && displayMessage.isDirectionIn -> imageView.setCornerRadiiDP(
                roundedCorner, roundedCorner,
                getNoRoundedCorner(isTextEmpty), getRoundedCorner(isTextEmpty)
            )

            !isGroupStart && displayMessage.isDirectionOut() -> imageView.setCornerRadiiDP(
                roundedCorner, roundedCorner,
                getRoundedCorner(isTextEmpty), getNoRoundedCorner(isTextEmpty)
            )
        }
    }

    /**
     * The base render runs first. The listeners are then rebound, and the presenter renders last,
     * which drives the show callbacks.
     */
    override fun render(message: MessageWithAttachment, position: Int) {
        super.render(message, position)
        if (this.message == message) {
            this.message = message
        }
        imageView.setOnClickListener { messagePresenter.onAttachmentClick() }
        bindViewListeners()
        messagePresenter.render(message)
    }

    override fun showErrorView() {
        // no error view by default
    }

    /**
     * Inflates the incoming image layout without attaching it to parentView and passes the view to
     * the primary constructor.
     */
    constructor(
        layoutInflater: LayoutInflater, parentView: ViewGroup, contentTypeProvider: ContentTypeProvider,
        glideRequestManager: RequestManager,
        messagePresenterFactory: MessagePresenterFactory,
        messagingImageResourceProvider: MessagingImageResourceProvider,
        previousMessages: GetPreviousMessages
    ) : this(
        layoutInflater.inflate(R.layout.mc_conversation_message_with_image_view_in, parentView, false),
        contentTypeProvider,
        glideRequestManager,
        messagingImageResourceProvider,
        messagePresenterFactory,
        previousMessages
    )
}
