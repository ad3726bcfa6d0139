/*
 * Shows an integration message in a conversation row: a header with an optional tinted leading
 * image, body text, optional subtext and link, and an HTML-formatted date. The presenter set
 * through bind drives everything. render and initialise hand it the Message, and it calls back
 * into the Ui setters here to fill the views. Link clicks also go to that presenter, together with
 * the injected IntegrationClickUi, so bind must run before the first render or click.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.IntegrationMessagePresenter
import unnamed.itemContext

/**
 * The private constructor takes an already inflated row; callers use the secondary constructor,
 * which inflates the layout without attaching it to parentView.
 */
class IntegrationMessageRenderer private constructor(
	private val container: View,
	private val glideRequestManager: RequestManager,
	private val integrationClickUi: IntegrationClickUi
) :
	ViewHolderWithPresenter<Message, IntegrationMessagePresenter>(container),
	IntegrationMessagePresenter.Ui,
	RendererFactory.Renderer<Message> {

	constructor(
		layoutInflater: LayoutInflater,
		parentView: ViewGroup,
		glideRequestManager: RequestManager,
		integrationClickUi: IntegrationClickUi
	) : this(
		layoutInflater.inflate(R.layout.mc_integration_message, parentView, false),
		glideRequestManager,
		integrationClickUi
	)

	private val mcMessageViewHeader: TextView = container.findViewById(R.id.mc_message_view_header)

	private val mcMessageViewText: TextView = container.findViewById(R.id.mc_message_view_text)

	private val mcMessageViewSubtext: TextView = container.findViewById(R.id.mc_message_view_subtext)

	private val mcMessageLink: TextView = container.findViewById(R.id.mc_message_link)
	private val mcMessageDate: TextView = container.findViewById(R.id.mc_message_date)

	/**
	 * Sets [messagePresenterLocal] as the presenter that renders this view.
	 *
	 */
	fun bind(messagePresenterLocal: IntegrationMessagePresenter) {
		this.messagePresenter = messagePresenterLocal
	}

	// region IntegrationMessagePresenter.Ui

	override fun setMessageDateText(publishedText: String) {
		// Html.fromHtml parses the string, so any markup in the date is rendered as styling rather
		// than shown literally.
		mcMessageDate.text = Html.fromHtml(publishedText)
	}

	override fun setMessageHeader(header: String) {
		mcMessageViewHeader.text = header
	}

	override fun setMessageImage(image: String) {
		val builder = glideRequestManager.asBitmap()
		// Both sides are requested at this one dimension. fitCenter keeps the aspect ratio inside
		// that square, so a 200x100 source with a 48px size becomes 48x24.
		val imageSize: Int = container.resources
			.getDimensionPixelSize(R.dimen.mc_conversation_integration_message_header_image_size)

		// Set the image size and scale type in the request options
		val requestOptions = RequestOptions()
			.override(imageSize, imageSize)
			.fitCenter()

		builder
			.load(image)
			.apply(requestOptions)
			.into(object : SimpleTarget<Bitmap>() {
				override fun onResourceReady(
					resource: Bitmap,
					glideAnimation: Transition<in Bitmap>?
				) {
					val drawable: BitmapDrawable =
						BitmapDrawable(this@IntegrationMessageRenderer.itemContext.resources, resource)
					mcMessageViewHeader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
					// add color on top of the image
					if (mcMessageViewHeader.compoundDrawables[0] != null) {
						mcMessageViewHeader.compoundDrawables[0]!!.setColorFilter(
							ContextCompat.getColor(
								itemContext,
								R.color.mc_integration_message_image_color
							),
							PorterDuff.Mode.SRC_ATOP
						)
					}
				}
			})
	}

	override fun setMessageLink(text: String?, visible: Boolean) {
		mcMessageLink.text = text
		// When visible is false the view becomes GONE and gives up its layout space; the text is
		// still assigned either way.
		mcMessageLink.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun setMessageSubText(text: String?, visible: Boolean) {
		mcMessageViewSubtext.text = text
		mcMessageViewSubtext.visibility = if (visible) View.VISIBLE else View.GONE
	}

	override fun setMessageText(text: String) {
		mcMessageViewText.text = text
	}

	/**
	 * Kotlin runs initialisers in declaration order, so the view fields above already exist here.
	 * The presenter is read at click time, so it only has to be bound before a click.
	 */
	init {
		this.mcMessageLink.setOnClickListener { messagePresenter.onLinkClicked(integrationClickUi) }
	}
	// endregion

	// region RendererFactory.Renderer

	override fun render(message: Message, position: Int) {
		messagePresenter.render(message)
	}

	override fun initialise(item: Message) {
		itemView.apply {
			messagePresenter.render(item)
		}
	}
}
// endregion
