/*
 * Downloads and uploads message attachments, with each server call made under the session that
 * authenticatedAgent supplies. fetchFile shares one download per remote path through
 * subscriptionPool, unless invalidateCache forces a new shared fetch. uploadFile runs a chain: it
 * builds a request from the message's file, fetches upload credentials for its content type,
 * uploads through a repository made for the credentials' upload URL, and maps the result into the
 * model. It then persists the model through updateMessageDAO. A failure anywhere before the save
 * still saves the model, with status -1.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.action.GetAttachmentRequestFactory
import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.attachment.CredentialsRepository
import com.oblera.domain.messaging.attachment.FileRepository
import com.oblera.domain.messaging.attachment.UploadFileRepository
import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.attachment.upload.UploadDTOAttachmentDTOMapper
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.base.session.SessionMessaging
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.repositories.mapper.UploadFileMapper
import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO
import com.oblera.domain.messaging.utils.SubscriptionPool
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function

import java.io.File

/**
 * uploadFileFactory is called once per upload with the credentials' upload URL. The transformer,
 * which defaults to createIo, wraps only the upload call itself.
 */
class FileAgent(
        private val uploadFileFactory: (String) -> UploadFileRepository,
        private val credentialsRepository: CredentialsRepository,
        private val downloadFileRepository: FileRepository,
        private val uploadFileMapper: UploadFileMapper,
        private val uploadDTOAttachmentDTOMapper: UploadDTOAttachmentDTOMapper,
        private val authenticatedAgent: AuthenticatedAgent,
        private val attachmentRequestFactory: GetAttachmentRequestFactory,
        private val updateMessageDAO: UpdateMessageDAO,
        private val subscriptionPool: SubscriptionPool<Boolean>,
        private val transformer: SchedulersTransformer = SchedulersTransformer.createIo()
) {
    /**
     * Emits false at once when the message has no attachment or its remote path is null or empty,
     * so nothing is downloaded.
     */
    fun fetchFile(message: MessageWithAttachment, invalidateCache: Boolean): Observable<Boolean> {
        return if (!message.nonHasAttachment() && message.attachment?.remotePath.isNullOrEmpty().not()) {
            // These non-null assertions hold because the check above requires a non-empty
            // remotePath, which requires a non-null attachment.
            val remotePath = message.attachment!!.remotePath!!
            if (invalidateCache) {
                forceFetchFile(remotePath, message, invalidateCache)
            } else {
                // Without invalidation, a caller reuses the download already in flight for this
                // path and only starts a new one when the pool has none.
                subscriptionPool.getObservable(remotePath) ?: forceFetchFile(remotePath, message, invalidateCache)
            }
        } else Observable.just(false)
    }

    private fun forceFetchFile(remotePath: String, message: MessageWithAttachment, invalidateCache: Boolean): Observable<Boolean> {
        // share() multicasts the fetch, so every subscriber to the pooled observable triggers a
        // single download.
        val observable = authenticatedAgent.executeWithSession { downloadFileRepository.fetchFile(it.id, message, invalidateCache) }.share()
        // Registered before returning so that later calls for the same remote path find it in the
        // pool, and the pool's copy is returned so that it leaves the pool when the fetch ends.
        return subscriptionPool.add(remotePath, observable)
    }

    /**
     * A null model, a model without a file or one whose attachment already has a remote path is
     * returned as it is, wrapped in Optional.
     */
    fun uploadFile(model: MessageModel?): Single<Optional<MessageModel>> {
        return if (model.isNotNull() && model!!.hasFile() && model.attachment?.remotePath.isNullOrEmpty()) {
            val requestModel = attachmentRequestFactory.execute(model.file)
            // The upload runs only when the request exists, is not yet uploaded and carries a
            // file; otherwise the model passes through unchanged.
            if (requestModel.isNotNull() && requestModel!!.isNotUploaded() && requestModel.file.isNotNull()) {
                fetchCredentials(requestModel.contentType)
                        .flatMap(uploadFile(requestModel.file!!))
                        .zipWith(Single.just(model), uploadFileMapper)
                        .onErrorResumeNext {
                            // mark the message as failed to upload
                            model.status = -1
                            // Resuming with the model instead of an error lets the flatMap below
                            // persist the -1 status. Errors from that DAO update are outside this
                            // handler.
                            Single.just(model)
                        }
                        .flatMap { updateMessageDAO.executeSingle(it) }
            } else Optional.ofNullableSingle(model)
        } else Optional.ofNullableSingle(model)
    }

    /**
     * Builds the flatMap step: it creates an upload repository for the given credentials' URL,
     * then pairs those credentials with the returned file to form the AttachmentDTO.
     */
    private fun uploadFile(file: File): Function<CredentialsDTO, Single<AttachmentDTO>> {
        return Function { credentials ->
            transformer.execute(uploadFileFactory(credentials.uploadUrl).uploadFile(credentials, file))
                    .map { uploadDTOAttachmentDTOMapper.apply(credentials, it.file) }
        }
    }

    private fun fetchCredentials(contentType: String): Single<CredentialsDTO> {
        return authenticatedAgent.executeSingleWithSession(getCredentialsAsUser(contentType))
    }


    /**
     * The repository call is deferred until authenticatedAgent passes in the session, whose id is
     * used together with the content type.
     */
    private fun getCredentialsAsUser(contentType: String): (SessionMessaging) -> Single<CredentialsDTO> {
        return { credentialsRepository.getCredentials(it.id, contentType) }
    }

}
