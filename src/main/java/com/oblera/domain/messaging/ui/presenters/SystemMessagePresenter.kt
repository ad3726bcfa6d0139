/*
 * Renders a system message into a Ui callback interface and handles clicks on its link. render
 * stores the message and pushes each part to the Ui, styled by the message's subtype: background,
 * header, text, sub text, image, link and elapsed date. It then reports the message as presented
 * and hooks up to the conversation request publisher, which fills in the presenter's stored
 * conversation request. That stored request is read later, when a link click is tracked.
 * onLinkClicked needs render to have run first, because both the link url and the tracking data
 * come from the stored message.
 */
package com.oblera.domain.messaging.ui.presenters

import android.content.Context

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.SystemMessageClickedEvent
import com.oblera.domain.messaging.ui.actions.extractSystemMessageHeader
import com.oblera.domain.messaging.ui.actions.extractSystemMessageImage
import com.oblera.domain.messaging.ui.actions.extractSystemMessageLinkLabel
import com.oblera.domain.messaging.ui.actions.extractSystemMessageLinkUrl
import com.oblera.domain.messaging.ui.actions.extractSystemMessageSubText
import com.oblera.domain.messaging.ui.actions.extractSystemMessageSubtype
import com.oblera.domain.messaging.ui.actions.extractSystemMessageText
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkAuthorizerProvider
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkProvider
import com.oblera.domain.messaging.ui.utils.UrlValidator
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay
import unnamed.attachToConversationRequestPublisher
import com.oblera.domain.messaging.utils.isNotEmpty

import io.reactivex.disposables.CompositeDisposable

/**
 * SystemMessagePresenter is in charge of rendering a system Message.
 *
 * It sets on the UI, styled by the message subtype:
 *   - Layout background
 *   - Header
 *   - Text
 *   - Sub text
 *   - Image
 *   - Link, enabled only when its authorized url is valid and it has a label
 *   - Elapsed time
 *
 * Clicking the link opens it through the link provider and tracks the click.
 * */
class SystemMessagePresenter(override val ui: Ui,
    val conversationRequestPublisher: ConversationRequestPublisher,
    private val trackerManager: TrackerManager,
    private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
    private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
    private val messagingSystemMessageLinkProvider: MessagingSystemMessageLinkProvider,
    private val urlValidator: UrlValidator,
    private val messagingSystemMessageLinkAuthorizerProvider: MessagingSystemMessageLinkAuthorizerProvider,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : Presenter<SystemMessagePresenter.Ui> {

    /**
     * Set by render; reading it in onLinkClicked before any render throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: Message
    /**
     * Stays null until the publisher callback in render delivers a value; while null, link clicks
     * still open but are not tracked.
     */
    private var conversationRequest: ConversationRequest? = null

    /**
     * Every styled setter receives the subtype, so the view can style each part per subtype.
     */
    interface Ui : Presenter.Ui {
        fun setMessageDateText(text: String)
        fun setMessageLayoutBackground(subtype: String)
        fun setMessageHeader(title: String?, isVisible: Boolean, subtype: String)
        fun setMessageText(text: String, subtype: String)
        fun setMessageSubText(subText: String?, isVisible: Boolean, subtype: String)
        fun setMessageImage(url: String, subtype: String)
        fun setMessageLink(linkText: String?, isEnabled: Boolean, subtype: String)
    }

    /**
     * Runs only after the view is filled and the date is set, so a message whose date step throws
     * is never reported as presented.
     */
    private fun notifiesMessagePresented() {
        messageSeenPresenterBinder.onMessagePresented(message)
    }

    /**
     * Authorizes the raw link url again at click time instead of reusing the render-time result;
     * if authorizeLink returns null, nothing is opened or tracked.
     */
    fun onLinkClicked(context: Context) {
        val url = messagingSystemMessageLinkAuthorizerProvider.authorizeLink(message.extractSystemMessageLinkUrl())
        url ?.let {
            messagingSystemMessageLinkProvider.onLinkClicked(context, it)
            trackLinkClicked(
                message.messageServerId,
                message.extractSystemMessageSubtype(),
                message.extractSystemMessageLinkLabel(),
                it
            )
        }
    }

    /**
     * Builds one SystemMessageClickedEvent from the message fields plus the stored request's item,
     * partner and conversation ids; the event is silently dropped while no request is stored.
     */
    private fun trackLinkClicked(
        messageServerId: String?,
        subtype: String?,
        label: String?,
        url: String
    ) {
        conversationRequest?.let { request ->
            trackerManager.trackEvent(
                SystemMessageClickedEvent(
                    messageId = messageServerId,
                    itemType = request.itemType,
                    itemId = request.itemId,
                    partnerId = request.partnerId,
                    conversationId = request.conversationId,
                    messageLinkSubtype = subtype,
                    messageLinkLabel = label,
                    messageLinkUrl = url
                )
            )
        }
    }

    private fun updateMessageDate() {
        // sendDate must be non-null, otherwise the !! throws NullPointerException after the view
        // parts were already set, skipping the presented notice and the publisher hookup.
        ui.setMessageDateText(elapsedTimeDisplay.elapsedTimeToHTMLString(message.sendDate!!))
    }

    private fun updateSystemMessageView() {
        val subtype = message.extractSystemMessageSubtype()
        ui.setMessageLayoutBackground(subtype)

        val headerText = message.extractSystemMessageHeader()
        // The header is always sent, even when empty, with visibility false rather than leaving
        // the view unchanged; the sub text below follows the same rule.
        ui.setMessageHeader(headerText, headerText.isNotEmpty(), subtype)

        // Text and image setters are skipped on null, so the view keeps whatever it showed before
        // for those parts.
        message.extractSystemMessageText()?.let { text->
            ui.setMessageText(text, subtype)
        }

        val subText = message.extractSystemMessageSubText()
        ui.setMessageSubText(subText, subText.isNotEmpty(), subtype)

        message.extractSystemMessageImage() ?.let { url ->
            ui.setMessageImage(url, subtype)
        }
        message.run {
            val linkText = extractSystemMessageLinkLabel()
            // The link is enabled only when the authorized url passes isValidUrl and the label is
            // non-empty; for example, a valid url with an empty label yields enabled false, while
            // the label is still passed through.
            val (text, enabled) = linkText to (urlValidator.isValidUrl(
                messagingSystemMessageLinkAuthorizerProvider.authorizeLink(message.extractSystemMessageLinkUrl())
            ) && linkText.isNotEmpty())
            ui.setMessageLink(text, enabled, subtype)
        }
    }

    /**
     * Each call replaces the stored message and redraws every part; the message must be assigned
     * first because all later steps read it.
     */
    fun render(message: Message) {
        this.message = message
        updateSystemMessageView()
        updateMessageDate()
        notifiesMessagePresented()
        // Passes the currently stored request along with the publisher; any value the callback
        // receives replaces the stored request.
        attachToConversationRequestPublisher(conversationRequestPublisher, conversationRequest){
            this.conversationRequest = it
        }
    }
}
