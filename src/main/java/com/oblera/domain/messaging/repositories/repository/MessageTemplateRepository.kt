/*
 * Loads message templates for a user through MessagingRepositoryPattern.executeSingleQuery over a
 * list of template sources, handing the results to each source's populateMessageTemplateList along
 * with the request's conversation id.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.model.MessageTemplateRequest
import com.oblera.domain.messaging.repositories.source.messagetemplate.MessageTemplateDataSource

import io.reactivex.Single

class MessageTemplateRepository(
        private val dataSources: List<MessageTemplateDataSource>,
        private val repositoryPattern: MessagingRepositoryPattern
) {

    /**
     * The template list is mapped to true, so callers learn only that the query emitted, not what
     * the templates are; errors still pass through the Single.
     */
    fun getMessageTemplateList(userId: String, messageTemplateRequest: MessageTemplateRequest): Single<Boolean> {
        return repositoryPattern.executeSingleQuery(dataSources, QueryExecutor { source: MessageTemplateDataSource ->
            source.getMessageTemplateList(userId, messageTemplateRequest)
        }, QueryPopulator { source: MessageTemplateDataSource, messageTemplates: List<MessageTemplate> ->
            source.populateMessageTemplateList(messageTemplates, messageTemplateRequest.conversationId)
        }).map { true }
    }

    /**
     * Builds the source list with the database source first and the API client second; that order
     * is what executeSingleQuery receives.
     */
    constructor(
            databaseSource: MessageTemplateDataSource,
            messageTemplateApiClient: MessageTemplateDataSource,
            repositoryPattern: MessagingRepositoryPattern
    ) : this(
            listOf<MessageTemplateDataSource>(
                    databaseSource,
                    messageTemplateApiClient
            ),
            repositoryPattern)
}
