/*
 * Fetches and uploads message attachment files by running queries over a list of file data sources
 * through a shared repository pattern, and hands each result to a data source's populate.
 */
package com.oblera.domain.messaging.attachment

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.attachment.download.FileDataSource
import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.MessageWithAttachment

import io.reactivex.Observable

class FileRepository(
    private val dataSources: List<FileDataSource>,
    private val repositoryPattern: MessagingRepositoryPattern
) {

    fun fetchFile(
        userId: String,
        message: MessageWithAttachment,
        shouldFetch: Boolean
    ): Observable<Boolean> {
        // Each emitted value is mapped to true, so subscribers learn that the fetch emitted, not
        // what it returned.
        return repositoryPattern.executeQuery(
            dataSources,
            { dataSource -> dataSource.fetchFile(userId, message, shouldFetch) },
            { dataSource, value -> dataSource.populate(value) }
        )
            .map { true }
    }

    /**
     * Emits the message model produced by the upload, which goes through the same query and
     * populate steps as fetchFile.
     */
    fun uploadFile(
        credentialsDTO: CredentialsDTO,
        message: MessageModel
    ): Observable<MessageModel> =
        repositoryPattern.executeQuery(
            dataSources,
            { dataSource -> dataSource.uploadFile(credentialsDTO, message) },
            { dataSource, value -> dataSource.populate(value) }
        )
}
