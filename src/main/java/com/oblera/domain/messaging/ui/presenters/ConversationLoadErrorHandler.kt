/*
 * Handles errors from loading a conversation in ConversationPresenter. A
 * ConversationNotFoundException hides the login view and shows the partner name if one is known.
 * When the request also carries an id, it checks the cached conversations and passes the Boolean
 * result to closeConversationIfDeleted. Any other error is wrapped in a MessagingException and
 * shown through errorResolver.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.exceptions.ConversationNotFoundException
import com.oblera.domain.messaging.ui.base.executeUseCase

internal class ConversationLoadErrorHandler(private val presenter: ConversationPresenter) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        presenter.apply {
            if (error is ConversationNotFoundException) {
                ui.hideLoginViewIfVisible()
                createConversationData?.partner?.name?.let { ui.showPartnerName(it) }
                // Without a conversation id no cache check runs, so the conversation is never
                // closed here.
                request.conversationId?.let { conversationId ->
                    executeUseCase(
                        SingleExecutor.paramBuilderK(
                            checkCacheConversations.execute(conversationId),
                            CloseConversationIfDeleted(this)
                        )
                    )
                }
            } else {
                errorResolver.displayError(MessagingException(error, false), ui)
            }
        }
    }
}

internal class CloseConversationIfDeleted(private val presenter: ConversationPresenter) : Function1<Boolean, Unit> {
    override fun invoke(isConversationDeleted: Boolean) = presenter.closeConversationIfDeleted(isConversationDeleted)
}
