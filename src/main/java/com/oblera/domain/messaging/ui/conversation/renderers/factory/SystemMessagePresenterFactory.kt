package com.oblera.domain.messaging.ui.conversation.renderers.factory

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.ui.presenters.MessageSeenPresenterBinder
import com.oblera.domain.messaging.ui.presenters.SystemMessagePresenter
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkAuthorizerProvider
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageLinkProvider
import com.oblera.domain.messaging.ui.utils.UrlValidator
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay

import io.reactivex.disposables.CompositeDisposable

/**
 * Factory responsible for creating [SystemMessagePresenter]s holding the necessary dependencies to be working.
 * One System message contains one presenter, meaning one [SystemMessagePresenter] per [SystemMessageRenderer].
 *
 * @property trackerManager tracking manager used to report analytics events
 * @property elapsedTimeDisplay [MessagingElapsedTimeDisplay] representing the time elapsed between the current time and given message time
 * @property conversationRequestPublisher [ConversationRequestPublisher] responsible for posting general conversation actions
 * @property messageSeenPresenterBinder [MessageSeenPresenterBinder] responsible for the logic of how to behave when a message is seen
 * @property systemMessageLinkProvider [MessagingSystemMessageLinkProvider] responsible for deciding which content of a given
 * System Message is clickable, an normally this content points to an URL
 * @property urlValidator [UrlValidator] responsible for validating an URL
 */
class SystemMessagePresenterFactory(
    private val trackerManager: TrackerManager,
    private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
    private val conversationRequestPublisher: ConversationRequestPublisher,
    private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
    private val systemMessageLinkProvider: MessagingSystemMessageLinkProvider,
    private val urlValidator: UrlValidator,
    private val messagingSystemMessageLinkAuthorizerProvider: MessagingSystemMessageLinkAuthorizerProvider
) {
    /**
     * Creates a [SystemMessagePresenter] based on the internal dependencies and given [SystemMessagePresenter.Ui] implementation
     *
     * @param ui [SystemMessagePresenter.Ui] given Ui implementation
     */
    fun createPresenter(
        ui: SystemMessagePresenter.Ui
    ): SystemMessagePresenter = SystemMessagePresenter(
        ui,
        conversationRequestPublisher,
        trackerManager,
        elapsedTimeDisplay,
        messageSeenPresenterBinder,
        systemMessageLinkProvider,
        urlValidator,
        messagingSystemMessageLinkAuthorizerProvider,
        ExecutionContext.createIoMainThread(),
        CompositeDisposable()
    )
}
