/*
 * Fetches upload credentials for a user and content type by running one single query over its
 * credentials data sources, using its own repository pattern instance; the one-source constructor
 * wraps that source in a list.
 */
package com.oblera.domain.messaging.attachment

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.attachment.credentials.CredentialsDataSource
import com.oblera.domain.messaging.base.MessagingRepositoryPattern

import io.reactivex.Single

class CredentialsRepository(private val dataSources: List<CredentialsDataSource>) {
    constructor(dataSource: CredentialsDataSource) : this(listOf(dataSource))

    private val repositoryPattern = MessagingRepositoryPattern()

    fun getCredentials(userId: String, contentType: String?): Single<CredentialsDTO> {
        return repositoryPattern.executeSingleQuery(dataSources) { dataSource ->
            dataSource.getCredentials(userId, contentType)
        }
    }
}
