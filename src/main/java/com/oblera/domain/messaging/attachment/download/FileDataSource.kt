package com.oblera.domain.messaging.attachment.download

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.MessageWithAttachment

import io.reactivex.Observable

/**
 * Generic class to perform requests and retrieve files from a remote location
 */
interface FileDataSource {

    /**
     * @param userId String: id of the user the file is fetched for
     * @param message MessageWithAttachment: The message containing the given file. Provides specific information to locate a file in the repository
     * @param forceRefresh Boolean: Indicates if a cached copy should be skipped
     *
     * @return Observable<MessageWithAttachment>: the message with its attachment
     */
    fun fetchFile(userId: String, message: MessageWithAttachment, forceRefresh: Boolean): Observable<MessageWithAttachment>

    /**
     * Do nothing as default behaviour
     * @param message MessageWithAttachment: message to be populated with additional data from the provider (this data can modify repository process)
     */
    fun populate(message: MessageWithAttachment){
        //Do Nothing
    }


    /**
     * Send attachment to be uploaded in the provider
     * @param credentialsDTO [CredentialsDTO]
     * @param message [MessageModel]
     * @return Observable Model with status, empty by default
     */
    fun uploadFile(credentialsDTO: CredentialsDTO, message: MessageModel): Observable<MessageModel> = Observable.empty()
}
