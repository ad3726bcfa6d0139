/*
 * Inflates the conversation toolbar menu and turns taps on its delete, block and unblock items
 * into the matching presenter calls. It returns true when a tap is handled and false for any other
 * item, so the caller can pass unhandled items on.
 */
package com.oblera.domain.messaging.ui.actions

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter

class DefaultConversationToolbarMenuProvider : ConversationToolbarMenuProvider {

    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.mc_conversation_menu, menu)
    }

    override fun onItemClicked(item: MenuItem, presenter: ConversationPresenter, request: ConversationRequest): Boolean {
        // Each matched id returns true to mark the click as consumed, and any other id falls
        // through to false.
        when (item.itemId) {
            R.id.mc_conversation_delete -> {
                presenter.checkIfShouldDeleteConversation()
                return true
            }
            R.id.mc_conversation_block -> {
                presenter.blockUser()
                return true
            }
            R.id.mc_conversation_unblock -> {
                presenter.unblockUser()
                return true
            }
            else -> return false
        }
    }
}
