package com.oblera.domain.messaging.ui.presenters

import android.view.View
import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation
import com.oblera.domain.messaging.actions.GetConfiguration
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.ui.actions.GetIconForIntegration
import com.oblera.domain.messaging.ui.actions.GetIntegrationByName
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.usecases.BulkSelection
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Drives one inbox row: item, partner, last message or typing, unread counter, integration badge
 * and bulk selection. Clicks, menu and paging go to the inbox screen through its binder.
 */
class InboxItemPresenter(
    override val ui: Ui,
    private val binder: InboxItemPresenterBinder,
    private val memCacheSelectedConversation: MessagingMemCacheSelectedConversation,
    private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
    private val avatarActive: Boolean,
    private val loadConversationFromDatabase: LoadConversationFromDatabase,
    private val getConfiguration: GetConfiguration,
    private val getIconForIntegration: GetIconForIntegration,
    private val getIntegrationByName: GetIntegrationByName,
    private val integrationIconUrlExtension: String,
    private val loadPartnerFromDatabase: LoadPartnerFromDatabase,
    private val bulkSelection: BulkSelection,
    override val executionContext: ExecutionContext,
    override val compositeDisposable: CompositeDisposable
) : InboxPresenterInterface {

    private lateinit var conversation: ConversationModel
    private var conversationSubscription: Disposable? = null
    private var partnerSubscription: Disposable? = null

    override fun render(conversation: ConversationModel) {
        this.conversation = conversation
        binder.bind(this)
        if (conversation.isAvailable) ui.setTitle(conversation.itemName) else ui.showItemNotAvailableTitle()
        conversation.itemImage.takeUnless { it.isNullOrBlank() }?.let { ui.showItemImage(it) } ?: ui.showItemPlaceholder()
        showPreview(conversation)
        val unread = conversation.unreadMessages > 0
        ui.highlightPartnerName(unread)
        ui.enableCounterBubble(unread)
        ui.setCounterBubbleText(conversation.unreadMessages.toString())
        ui.showAvatarContainer(avatarActive || conversation.selectedToBulkDeletion)
        ui.syncBulkSelection(conversation.selectedToBulkDeletion)
        if (memCacheSelectedConversation.isConversationSelected(conversation)) ui.selectItem()
        renderPartner(conversation)
        renderIntegration(conversation)
        // The typing state arrives through the database while the row shows.
        conversationSubscription?.dispose()
        conversationSubscription = executeUseCase(loadConversationFromDatabase.execute(conversation.id), { updated ->
            updated.getOrNull()?.let { showPreview(it) }
        }, { })
        if (conversation.shouldLoadMoreConversations) binder.requestMoreConversationList(conversation)
    }

    private fun showPreview(conversation: ConversationModel) {
        val time = elapsedTimeDisplay.elapsedTimeToString(conversation.lastMessageDate)
        when {
            conversation.realTime?.isTyping == true -> ui.showIsTyping()
            conversation.lastMessagePreview.isNullOrBlank() && conversation.lastMessageAttachmentCount > 0 ->
                ui.showLastMessagePreviewWithAttachments(time, conversation.lastMessageAttachmentCount)
            else -> ui.showLastMessagePreview(time, conversation.lastMessagePreview)
        }
    }

    private fun renderPartner(conversation: ConversationModel) {
        // A recycled row drops the lookup and the name of the conversation it showed before.
        partnerSubscription?.dispose()
        ui.setPartnerName(null)
        partnerSubscription = executeUseCase(loadPartnerFromDatabase.executeSingleFromLocalDatabaseId(conversation.partnerId), { partner ->
            val model = partner.getOrNull()
            ui.setPartnerName(model?.name)
            if (avatarActive) {
                model?.profilePictureUrl.takeUnless { it.isNullOrBlank() }?.let { ui.showRemoteProfileImage(it) }
                        ?: ui.showPlaceHolderAvatar()
            }
        }, { ui.setPartnerName(null) })
    }

    /**
     * The badge shows the last integration going on in the conversation, if the configuration
     * knows it.
     */
    private fun renderIntegration(conversation: ConversationModel) {
        val name = conversation.integrationContextList.lastOrNull()?.integrationName
        if (name == null) {
            ui.hideIntegrationImage()
            return
        }
        executeUseCase(getConfiguration.execute().firstOrError(), { configuration ->
            val integration = getIntegrationByName.execute(name, configuration.integrations)
            if (integration == null) ui.hideIntegrationImage()
            else ui.showIntegrationImage(integration.iconUrl, getIconForIntegration.execute(name), integrationIconUrlExtension)
        }, { ui.hideIntegrationImage() })
    }

    override fun onConversationClicked() {
        if (!bulkSelection.isActive) {
            memCacheSelectedConversation.conversationSelected = conversation
            binder.removePreviousSelection()
            ui.selectItem()
            binder.onConversationClicked(conversation)
            return
        }
        toggleBulkSelection()
    }

    override fun onLongClicked() {
        if (!conversation.selectedToBulkDeletion) toggleBulkSelection()
    }

    private fun toggleBulkSelection() {
        val selected = !conversation.selectedToBulkDeletion
        conversation.selectedToBulkDeletion = selected
        ui.animateBulkSelectionStatus(selected)
        if (selected) binder.addToBulkSelection(conversation) else binder.removeFromBulkSelection(conversation)
    }

    override fun onMenuItemClick(view: View, conversationModel: ConversationModel) {
        binder.onMenuItemClick(view, conversationModel)
    }

    override fun pause() {
        compositeDisposable.clear()
    }

    interface Ui : Presenter.Ui {
        fun showLastMessagePreview(timeToShow: String, message: String?)
        fun showLastMessagePreviewWithAttachments(timeToShow: String, attachmentCount: Int)
        fun showIsTyping()
        fun setPartnerName(name: String?)
        fun showRemoteProfileImage(profileImageUrl: String)
        fun showPlaceHolderAvatar()
        fun setTitle(title: String?)
        fun showItemNotAvailableTitle()
        fun showItemImage(adImage: String)
        fun showItemPlaceholder()
        fun highlightPartnerName(highlighted: Boolean)
        fun syncBulkSelection(selected: Boolean)
        fun showAvatarContainer(visible: Boolean)
        fun animateBulkSelectionStatus(selected: Boolean)
        fun enableCounterBubble(enabled: Boolean)
        fun showIntegrationImage(iconUrl: String?, iconResId: Int?, integrationIconUrlExtension: String)
        fun setCounterBubbleText(text: String?)
        fun selectItem()
        fun hideIntegrationImage()
    }
}
