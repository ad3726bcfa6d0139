package com.oblera.domain.messaging.ui.presenters

import android.view.View
import com.oblera.domain.messaging.database.model.ConversationModel

/**
 * The inbox screen's side of its row presenters: it keeps them to pause them, and takes their
 * clicks, menu, paging and bulk-selection actions.
 */
interface InboxItemPresenterBinder {

    fun bind(inboxItemPresenter: InboxItemPresenter)

    fun onConversationClicked(conversationModel: ConversationModel)

    fun onMenuItemClick(view: View, conversationModel: ConversationModel)

    fun requestMoreConversationList(conversationModel: ConversationModel)

    fun addToBulkSelection(conversationModel: ConversationModel)

    fun removePreviousSelection()

    fun removeFromBulkSelection(conversationModel: ConversationModel)

    fun showDeleteUserErrorWhenIntegrationOnGoing()
}
