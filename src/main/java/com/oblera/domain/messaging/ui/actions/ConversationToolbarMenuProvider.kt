package com.oblera.domain.messaging.ui.actions

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter

/**
 * Builds the conversation screen's toolbar menu and handles its items.
 */
interface ConversationToolbarMenuProvider {

    fun onCreateMenu(menu: Menu, inflater: MenuInflater)

    fun onItemClicked(item: MenuItem, presenter: ConversationPresenter, request: ConversationRequest): Boolean
}
