/*
 * Renders a system message row and serves as the Ui of a SystemMessagePresenter, which is handed
 * in through bind. Both initialise and render first drop any pending header image and then pass
 * the message to the presenter. The presenter calls back into the set* methods to fill in the
 * header, text, subtext, link, date, background and image. Every style, background, drawable and
 * tint colour is looked up by the message subtype through the resource provider. The header image
 * loads asynchronously through Glide, and its target is kept so that a reused row can cancel it.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.error.GenericErrorDefaults
import com.oblera.domain.messaging.ui.base.error.UiError
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.presenters.SystemMessagePresenter
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageResourceProvider
import unnamed.itemContext

class SystemMessageRenderer private constructor(
        private val container: View,
        private val glideRequestManager: RequestManager,
        private val messagingSystemMessageResourceProvider: MessagingSystemMessageResourceProvider)
    : ViewHolderWithPresenter<Message, SystemMessagePresenter>(container),
        SystemMessagePresenter.Ui, RendererFactory.Renderer<Message> {

    /**
     * Outer container of the row; setMessageLayoutBackground swaps its background for each
     * subtype.
     */
    private val mcSystemMessageViewLinearLayout: LinearLayout = container.findViewById(R.id.mc_system_message_linear_layout)

    private val mcSystemMessageViewHeader: TextView = container.findViewById(R.id.mc_system_message_view_header)
    private val mcSystemMessageViewText: TextView = container.findViewById(R.id.mc_system_message_view_text)
    private val mcSystemMessageViewSubtext: TextView = container.findViewById(R.id.mc_system_message_view_subtext)
    private val mcSystemMessageLink: TextView = container.findViewById(R.id.mc_system_message_link)
    private val mcSystemMessageDate: TextView = container.findViewById(R.id.mc_system_message_date)

    /**
     * Glide target of the latest header-image load, or null when none is active; clearHeaderImage
     * uses it to cancel the load.
     */
    private var headerImageTarget: SimpleTarget<Bitmap>? = null

    /**
     * Inflates mc_system_message with attachToRoot false, so the parent's layout params apply but
     * adding the view to the parent is left to the caller.
     */
    constructor(layoutInflater: LayoutInflater, parentView: ViewGroup, glideRequestManager: RequestManager,
                messagingSystemMessageResourceProvider: MessagingSystemMessageResourceProvider) :
            this(
                    layoutInflater.inflate(R.layout.mc_system_message, parentView, false),
                    glideRequestManager,
                    messagingSystemMessageResourceProvider)

    init {
        // The presenter is read only when the link is clicked, so bind may assign it after
        // construction; a click before bind throws, because messagePresenter is lateinit.
        mcSystemMessageLink.setOnClickListener { messagePresenter.onLinkClicked(itemContext) }
    }

    /**
     * Must be called before initialise, render or a link click, since all of them go through
     * messagePresenter.
     */
    fun bind(messagePresenterLocal: SystemMessagePresenter) {
        messagePresenter = messagePresenterLocal
    }

    /**
     * Cancels the previous image request so that a bitmap arriving late for an earlier message
     * cannot land on this reused header, then removes the header's left drawable.
     */
    private fun clearHeaderImage() {
        headerImageTarget?.let { glideRequestManager.clear(it) }
        headerImageTarget = null
        mcSystemMessageViewHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    override fun setMessageDateText(publishedText: String) {
        // The string is parsed as HTML, so markup in publishedText shows as formatting rather than
        // literal tags.
        mcSystemMessageDate.text = Html.fromHtml(publishedText)
    }

    /**
     * The text is set even when the header is hidden; GONE also frees the header's space in the
     * layout.
     */
    override fun setMessageHeader(title: String?, isVisible: Boolean, subtype: String) {
        mcSystemMessageViewHeader.apply {
            text = title
            visibility = if (isVisible) View.VISIBLE else View.GONE
            TextViewCompat.setTextAppearance(this,
                    messagingSystemMessageResourceProvider.getHeaderStyle(subtype))
        }
    }

    override fun setMessageImage(image: String, subtype: String) {
        // One dimension is used for width and height, so override bounds the bitmap to a square
        // and fitCenter scales it inside that square with its aspect ratio kept.
        val headerImageSize = container.resources.
                getDimensionPixelSize(R.dimen.mc_conversation_system_message_header_image_size)
        headerImageTarget = glideRequestManager
                .asBitmap()
                .load(image)
                .apply(RequestOptions()
                        .override(headerImageSize, headerImageSize)
                        .fitCenter())
                .into(object : SimpleTarget<Bitmap>() {
                    // Runs when the load finishes, unless clearHeaderImage cancelled the load
                    // first.
                    override fun onResourceReady(resource: Bitmap,
                                                 transition: Transition<in Bitmap>?) {
                        with(mcSystemMessageViewHeader) {
                            setCompoundDrawablesWithIntrinsicBounds(
                                    BitmapDrawable(itemContext.resources, resource),
                                    null, null, null)
                            // compoundDrawables[0] is the left drawable set just above; SRC_ATOP
                            // keeps the bitmap's transparency but paints its visible pixels in the
                            // subtype colour.
                            compoundDrawables[0]?.setColorFilter(ContextCompat.getColor(itemContext,
                                    messagingSystemMessageResourceProvider.getImageColor(subtype)),
                                    PorterDuff.Mode.SRC_ATOP)
                        }
                    }
                })
    }

    override fun setMessageLayoutBackground(subtype: String) {
        mcSystemMessageViewLinearLayout.setBackgroundResource(
                messagingSystemMessageResourceProvider.getLinearLayoutBackgroundDrawable(subtype))
    }

    override fun setMessageLink(linkText: String?, isVisible: Boolean, subtype: String) {
        mcSystemMessageLink.apply {
            text = linkText
            visibility = if (isVisible) View.VISIBLE else View.GONE
            // The receiver of apply is the same view, so this names it explicitly; the style is
            // applied before the background drawable.
            TextViewCompat.setTextAppearance(this@SystemMessageRenderer.mcSystemMessageLink,
                    messagingSystemMessageResourceProvider.getLinkStyle(subtype))
            setBackgroundResource(
                    messagingSystemMessageResourceProvider.getLinkBackgroundDrawable(subtype))
        }
    }

    override fun setMessageSubText(subText: String?, isVisible: Boolean, subtype: String) {
        mcSystemMessageViewSubtext.apply {
            text = subText
            visibility = if (isVisible) View.VISIBLE else View.GONE
            // Applies the subtype's text appearance whether or not the subtext is visible.
            TextViewCompat.setTextAppearance(this@SystemMessageRenderer.mcSystemMessageViewSubtext,
                    messagingSystemMessageResourceProvider.getSubTextStyle(subtype))
        }
    }

    /**
     * The main text has no visibility flag; it is always shown with the subtype's style.
     */
    override fun setMessageText(text: String, subtype: String) {
        mcSystemMessageViewText.text = text
        TextViewCompat.setTextAppearance(mcSystemMessageViewText,
                messagingSystemMessageResourceProvider.getTextStyle(subtype))
    }

    /**
     * Clears the image before rendering, because the presenter loads a new image only when the
     * message has one.
     */
    override fun initialise(item: Message) {
        clearHeaderImage()
        messagePresenter.render(item)
    }

    /**
     * Same steps as initialise; position is not used.
     */
    override fun render(message: Message, position: Int) {
        clearHeaderImage()
        messagePresenter.render(message)
    }

    override fun showGenericError(uiError: UiError) {
        // Error display is delegated to the shared defaults, with this renderer as the target.
        GenericErrorDefaults.showGenericError(this, uiError)
    }
}
