/*
 * Builds message presenters by passing a caller-supplied creator function the view plus the
 * collaborators this factory holds. The factory does not pick a presenter type itself; the creator
 * chooses it and returns P. Each call reuses the same binders, status printer and object locator,
 * so every presenter made by one factory shares them.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.MessagingUIObjectLocator
import com.oblera.domain.messaging.ui.actions.MessageStatusPrinter
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.usecases.GetPreviousMessages
import com.oblera.domain.messaging.utils.Mockable

@Mockable
open class MessagePresenterFactory(
    private val messagePresenterBinder: MessagePresenterBinder,
    private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
    internal val messageClickListener: MessageClickListener,
    private val messageStatusPrinter: MessageStatusPrinter,
    val objectLocator: MessagingUIObjectLocator
) {

    /**
     * clickListener defaults to the factory's messageClickListener, so one presenter can get its
     * own click handling while the other dependencies stay shared. previousMessages must always
     * come from the caller.
     */
    fun <P : MessagePresenter<out Message, out MessagePresenter.Ui>>
            provideMessagePresenter(
        ui: MessagePresenter.Ui,
        creator: (
            MessagePresenter.Ui,
            MessageClickListener,
            MessageStatusPrinter,
            MessagePresenterBinder,
            MessageSeenPresenterBinder,
            getPreviousMessages: GetPreviousMessages,
            objectLocator: MessagingUIObjectLocator) -> P,
        previousMessages: GetPreviousMessages,
        clickListener: MessageClickListener = messageClickListener
    ): P =
        creator(
            ui,
            clickListener,
            messageStatusPrinter,
            messagePresenterBinder,
            messageSeenPresenterBinder,
            previousMessages,
            objectLocator)
}
