package com.oblera.domain.messaging.ui.conversation.renderers.factory

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.ui.presenters.IntegrationMessagePresenter
import com.oblera.domain.messaging.ui.presenters.MessageSeenPresenterBinder
import com.oblera.domain.messaging.usecases.IntegrationProviderList
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay

import io.reactivex.disposables.CompositeDisposable

/**
 * Factory responsible for creating [IntegrationMessagePresenter]s holding the necessary dependencies to be working.
 * One Integration message contains one presenter, meaning one [IntegrationMessagePresenter] per [IntegrationMessageRenderer].
 *
 * @property integrationProviderList list Integration client wrapping class storing Integration client information
 * @property trackerManager tracking manager used to report analytics events
 * @property elapsedTimeDisplay [MessagingElapsedTimeDisplay] representing the time elapsed between the
 * current time and given message time
 * @property conversationRequestPublisher [ConversationRequestPublisher] responsible for posting general conversation
 * actions
 */
internal class IntegrationMessagePresenterFactory(
        private val integrationProviderList: IntegrationProviderList,
        private val trackerManager: TrackerManager,
        private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
        private val conversationRequestPublisher: ConversationRequestPublisher,
        private val messageSeenPresenterBinder: MessageSeenPresenterBinder
) {
    /**
     * Creates a [IntegrationMessagePresenter] based on the internal dependencies and given [IntegrationMessagePresenter.Ui] implementation
     *
     * @param ui [IntegrationMessagePresenter.Ui] given Ui implementation
     */
    fun createPresenter(ui: IntegrationMessagePresenter.Ui): IntegrationMessagePresenter = IntegrationMessagePresenter(
            integrationProviderList,
            ui,
            conversationRequestPublisher,
            trackerManager,
            elapsedTimeDisplay,
            messageSeenPresenterBinder,
            ExecutionContext.createIoMainThread(),
            CompositeDisposable()
            )
}
