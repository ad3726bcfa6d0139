package com.oblera.domain.messaging.ui.presenters

import android.view.View
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.ui.base.Presenter

/**
 * What an inbox row asks of its presenter.
 */
interface InboxPresenterInterface : Presenter<InboxItemPresenter.Ui> {

    fun render(conversation: ConversationModel)

    fun onConversationClicked()

    fun onLongClicked()

    fun onMenuItemClick(view: View, conversationModel: ConversationModel)
}
