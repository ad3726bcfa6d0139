package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.InboxAgent
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.database.model.ConversationModel

import io.reactivex.Single

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 1. If no load is running for the conversation, add it into the list and load more conversations.
 * 2. If a load is already running for the conversation, return false.
 * 3. Once the load has succeeded or failed, remove the conversation from the list.
 */
class GetMoreConversationList(private val inboxAgent: InboxAgent, private val updateConversationDAO: UpdateConversationDAO) {

  var conversationModelList: CopyOnWriteArrayList<ConversationModel> = CopyOnWriteArrayList()

  fun execute(conversationModel: ConversationModel): Single<Boolean> {
    // Duplicates are matched by id. A second call for the same conversation while its load is
    // running emits false and starts no load.
    return if (!conversationModelList.any { it.id == conversationModel.id }) {
      conversationModelList.add(conversationModel)
      inboxAgent.getMoreConversationList()
    } else Single.just(false)
  }

  /**
   * This only releases the guard. shouldLoadMoreConversations stays set, so a later execute call
   * can try again.
   */
  fun failed(conversationModel: ConversationModel) {
    conversationModelList.remove(conversationModel)
  }

  fun succeeded(conversationModel: ConversationModel) {
    // The flag is cleared on the in-memory model and also persisted through the DAO.
    conversationModel.shouldLoadMoreConversations = false
    conversationModelList.remove(conversationModel)
    updateConversationDAO.conversationShouldNotLoadMore(conversationModel)
  }

}
