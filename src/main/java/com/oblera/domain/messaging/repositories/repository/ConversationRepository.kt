/*
 * Reads conversations either directly from one conversation data source or, for the single-shot
 * lookup, across a list of sources through MessagingRepositoryPattern.executeSingleQuery.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.ConversationDataSource
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

@Mockable
open class ConversationRepository(
        private val dataSources: List<ConversationDataSource>,
        private val conversationDataSource: ConversationDataSource,
        private val repositoryPattern: MessagingRepositoryPattern) {

    /**
     * Both Flowable lookups, by request or by id, bypass dataSources and the pattern and go only
     * to conversationDataSource.
     */
    open fun getConversationFromDatabase(request: ConversationRequest): Flowable<Optional<ConversationModel>> {
        return conversationDataSource.getConversationFromDatabase(request)
    }

    open fun getConversationFromDatabase(conversationId: Long): Flowable<Optional<ConversationModel>> {
        return conversationDataSource.getConversationFromDatabase(conversationId)
    }

    /**
     * Only an executor is passed, with no populator; each source's Single is turned into an
     * Observable because QueryExecutor.query returns an Observable.
     */
    open fun getConversationSingleFromDatabase(request: ConversationRequest): Single<Optional<ConversationModel>> {
        return repositoryPattern.executeSingleQuery(dataSources, object : MessagingRepositoryPattern.QueryExecutor<ConversationDataSource, Optional<ConversationModel>> {

            override fun query(source: ConversationDataSource): Observable<Optional<ConversationModel>> {
                return source.getConversationSingleFromDatabase(request).toObservable()
            }
        })
    }
}
