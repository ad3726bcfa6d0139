/*
 * Renders an integration message and handles taps on its link. render stores the message, fills
 * header, text, subtext, image, link and date into the Ui, and reports the message as presented.
 * It also attaches to the conversation request publisher so that the latest request can enrich
 * click tracking. onLinkClicked reads name, label and URL from the stored message and tracks a
 * click. It then looks up the matching provider and opens the integration screen. render must run
 * before onLinkClicked, because reading the lateinit message earlier throws.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.IntegrationMessageClickedEvent
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageHeader
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageImage
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageIntegrationName
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageLinkLabel
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageLinkUrl
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageSubText
import com.oblera.domain.messaging.ui.actions.extractIntegrationMessageText
import com.oblera.domain.messaging.ui.actions.prefixIntegrationCallbackUrl
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.usecases.IntegrationProviderList
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay
import com.oblera.domain.messaging.utils.filterByName
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.disposables.CompositeDisposable

import unnamed.attachToConversationRequestPublisher

class IntegrationMessagePresenter(private val integrationProviderList: IntegrationProviderList,
                                  override val ui: Ui,
                                  val conversationRequestPublisher: ConversationRequestPublisher,
                                  private val trackerManager: TrackerManager,
                                  private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
                                  private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
                                  override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
                                  override val compositeDisposable: CompositeDisposable = CompositeDisposable()
): Presenter<IntegrationMessagePresenter.Ui> {
    /**
     * Stays null until the publisher delivers a request; until then the tracked click carries null
     * conversation, partner and item fields.
     */
    private var conversationRequest: ConversationRequest? = null
    /**
     * Assigned only in render; every other method reads it.
     */
    private lateinit var message: Message


    interface Ui : Presenter.Ui {
        fun setMessageText(text: String)
        fun setMessageHeader(header: String)
        fun setMessageSubText(subText: String?, isVisible: Boolean)
        fun setMessageImage(imageUrl: String)
        fun setMessageLink(label: String?, enabled: Boolean)
        fun setMessageDateText(text: String)
    }

    private fun notifiesMessagePresented() {
        messageSeenPresenterBinder.onMessagePresented(message)
    }

    /**
     * A missing header, text or image leaves its setter uncalled, while subtext and link setters
     * always run with a visibility or enabled flag.
     */
    private fun updateIntegrationView() = with(ui) {
        extractIntegrationMessageHeader(message)?.let {
            setMessageHeader(it)
        }
        extractIntegrationMessageText(message)?.let {
            setMessageText(it)
        }
        extractIntegrationMessageSubText(message).let {
            setMessageSubText(it, it.isNotEmpty())
        }
        extractIntegrationMessageImage(message)?.let {
            setMessageImage(it)
        }
        extractIntegrationMessageLinkLabel(message).let {
            // Enabled only when both URL and label are non-empty. Example: label "Open" with an
            // empty URL is passed but disabled.
            setMessageLink(it, extractIntegrationMessageLinkUrl(message).isNotEmpty() && it.isNotEmpty())
        }
    }

    private fun updateMessageDate() {
        // Requires a send date; a null sendDate throws here and stops render before the message is
        // reported as presented.
        val daysWeekOrDate = elapsedTimeDisplay.elapsedTimeToHTMLString(message.sendDate!!)
        ui.setMessageDateText(daysWeekOrDate)
    }

    fun onLinkClicked(integrationClickUi: IntegrationClickUi) {
        val integrationName = extractIntegrationMessageIntegrationName(message)
        val linkLabel = extractIntegrationMessageLinkLabel(message)
        val urlPostFix = extractIntegrationMessageLinkUrl(message)
        // Tracked before the null check below, so a click is recorded even when name or URL is
        // missing and nothing opens.
        trackerManager.trackEvent(IntegrationMessageClickedEvent(
            integrationName = integrationName,
            integrationLinkUrl = urlPostFix,
            integrationLinkLabel = linkLabel,
            conversationId = conversationRequest?.conversationId,
            partnerId = conversationRequest?.partnerId,
            itemId = conversationRequest?.itemId,
            itemType = conversationRequest?.itemType,
            messageId = message.messageServerId))
        // The integration screen opens only when name and URL are both present and a provider with
        // that name is found.
        if (integrationName != null && urlPostFix != null) {
            executeUseCase(integrationProviderList.execute()) {
                val integrationProvider = it.filterByName(integrationName)
                if (integrationProvider != null) {
                    val integrationCallbackUrl = integrationName.prefixIntegrationCallbackUrl()
                    integrationClickUi.showIntegrationFragment(integrationProvider,integrationName, urlPostFix, integrationCallbackUrl)
                }
            }
        }
    }

    /**
     * Order matters: the message must be stored before the view, date and seen notification read
     * it.
     */
    fun render(message: Message) {
        this.message = message
        updateIntegrationView()
        updateMessageDate()
        notifiesMessagePresented()
        // Each request the publisher delivers replaces the stored one, so later clicks track the
        // newest conversation fields.
        attachToConversationRequestPublisher(conversationRequestPublisher, conversationRequest) {
            conversationRequest = it
        }
    }
}
