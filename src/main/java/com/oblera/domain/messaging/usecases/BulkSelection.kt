/*
 * Tracks a bulk selection of conversations whose members are stored through the DAO, plus an
 * in-memory isActive flag. Each add and remove Single runs the DAO change and then a fresh size
 * query, so subscribers get the size after the change.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.conversation.UpdateConversationDAO
import com.oblera.domain.messaging.database.model.ConversationModel

import io.reactivex.Observable
import io.reactivex.Single

class BulkSelection(
    private val updateConversationDAO: UpdateConversationDAO
) {
    /**
     * Changed only through activate and deactivate, which the add and clear methods call.
     */
    var isActive: Boolean = false
        private set

    fun conversationListSize(): Single<Optional<Int>> {
        return updateConversationDAO.bulkSelectionConversationListSize()
    }

    fun addAllConversationList(): Single<Optional<Int>> {
        val result = updateConversationDAO.addAllConversationListFromBulkSelection()
            .flatMap { updateConversationDAO.bulkSelectionConversationListSize() }
        // The flag is set when this method runs, before the returned Single is subscribed, so
        // isActive can be true before the DAO insert runs.
        activate()
        return result
    }

    fun removeConversationList() {
        deactivate()
        updateConversationDAO.removeConversationListFromBulkSelection()
    }

    fun conversationList(): Observable<Optional<List<ConversationModel>>> {
        return updateConversationDAO.bulkSelectionConversationList().toObservable()
    }

    fun removeConversation(conversationModel: ConversationModel): Single<Optional<Int>> {
        return updateConversationDAO.removeConversationFromBulkSelection(conversationModel)
            .flatMap { updateConversationDAO.bulkSelectionConversationListSize() }
    }

    fun addConversation(conversationModel: ConversationModel): Single<Optional<Int>> {
        val result = updateConversationDAO.addConversationToBulkSelection(conversationModel)
            .flatMap { updateConversationDAO.bulkSelectionConversationListSize() }
        activate()
        return result
    }

    fun activate() {
        isActive = true
    }

    fun deactivate() {
        isActive = false
    }

    fun isNotActive(): Boolean {
        return !isActive
    }
}
