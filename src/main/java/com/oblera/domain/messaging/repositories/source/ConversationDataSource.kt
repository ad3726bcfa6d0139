/*
 * Reads a single conversation from the local database by row id or by ConversationRequest. It
 * returns either a Flowable stream or a one-shot Single, with Optional covering a missing row.
 */
package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel

import io.reactivex.Flowable
import io.reactivex.Single

interface ConversationDataSource {

    fun getConversationFromDatabase(id: Long): Flowable<Optional<ConversationModel>>

    fun getConversationFromDatabase(request: ConversationRequest): Flowable<Optional<ConversationModel>>

    fun getConversationSingleFromDatabase(request: ConversationRequest): Single<Optional<ConversationModel>>

}
