/*
 * Downloads attachments over REST into the file cache and uploads local files to a URL taken from
 * the credentials. fetchFile first marks the message as downloading in the database, then streams
 * the response body into FileManager, sets the file on the attachment and emits the message. Any
 * error sets attachment status 3 and saves the message, and disposal resets the downloading mark
 * on the given scheduler. uploadFile builds a fresh Retrofit client for the upload URL, sends the
 * credential fields as text parts with the file, and on success sets status 2 and the remote path;
 * HTTP 401 and 403 become LoginRequiredException, other failures ServerException.
 */
package com.oblera.domain.messaging.attachment.download

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.attachment.upload.UploadFileApiRest
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.exceptions.LoginRequiredException
import com.oblera.domain.messaging.exceptions.ServerException
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.utils.isNotNull

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStream

import com.oblera.domain.messaging.base.api.RestBuilder
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

internal class FileApiClient
/**
 * the constructor for this class

 * @param downloadFileApiRest Retrofit 2 interface for files rest service
 * @param fileManager         The class for management of the files in disk
 */
(private val downloadFileApiRest: DownloadFileApiRest,
 private val fileManager: FileManager, private val updateMessageDAO: UpdateMessageDAO,
 private val scheduler: Scheduler = Schedulers.io()) : FileDataSource {

    /**
     * A method for the creation of the Map representation of the Credentials
     *
     * @param credentialsDetails map of credentials
     * @return the credentials in a form to be submit by the files rest interface
     */
    private fun prepareCredentialsAsPartMap(credentialsDetails: Map<String, String>): Map<String, RequestBody> {
        // Each non-null value becomes a text/plain part under its key; null values are skipped,
        // and an empty map gives an empty part map.
        val credentialsDetailsOut = HashMap<String, RequestBody>()
        val it = credentialsDetails.entries.iterator()
        while (it.hasNext()) {
            val paramField = it.next().key
            val paramValue = credentialsDetails[paramField]
            if (paramValue != null) {
                credentialsDetailsOut[paramField] = RequestBody.create(MediaType.parse("text/plain"), paramValue)
            }
        }
        return credentialsDetailsOut
    }

    override fun fetchFile(userId: String, message: MessageWithAttachment, refresh: Boolean): Observable<MessageWithAttachment> {

        // Throws at once, before any observable is built, if the message has no attachment.
        val attachment = message.attachment!!

        // The downloading mark is written first; the download request starts only after that
        // database step emits its value.
        return updateMessageDAO.markAsDownloadingAttachment(message.id)
                .flatMapObservable {
                    // The attachment's remotePath is sent as the objectPath query parameter.
                    downloadFileApiRest.getFile(userId, attachment.remotePath!!)
                }.flatMap { responseBody ->
                    var inputStream: InputStream? = null
                    try {
                        // Reading and saving happen synchronously inside flatMap, so the body and
                        // stream can be closed in finally right after.
                        inputStream = responseBody.byteStream()
                        if (isNotNull(inputStream)) {
                            val file = fileManager.save(attachment.remotePath!!,
                                    attachment.contentType!!, inputStream!!)
                            attachment.configureFile(file)
                            Observable.just(message)
                        } else {
                            // A null stream is reported as a ServerException built without a
                            // status code.
                            Observable.error<MessageWithAttachment>(ServerException())
                        }
                    } catch (e: IOException) {
                        // An IOException while saving becomes an error emission instead of a
                        // thrown exception.
                        Observable.error<MessageWithAttachment>(e)
                    } finally {
                        // The body and its stream are closed whether saving succeeded or failed; a
                        // failure closing the stream is only logged.
                        responseBody.close()
                        if (inputStream != null) {
                            try {
                                inputStream.close()
                            } catch (e: IOException) {
                                Timber.e(e, "Error closing the inputStream: %s", inputStream)
                            }

                        }
                    }
                }
                .doOnError { e ->
                    Timber.d(e, "Error Fetching file")
                    // Status 3 is persisted on any error in the chain, including a failure of the
                    // downloading mark itself.
                    if (message.hasAttachment()) {
                        message.attachment?.status = 3
                        updateMessageDAO.executeAtomic(message)
                    }
                }
                .doOnDispose {
                    // Runs only on disposal, not on completion or error; the reset runs on the
                    // injected scheduler, io by default, and its result and errors are ignored.
                    updateMessageDAO.markAsIdleIfDownloadingAttachment(message.id)
                            .subscribeOn(scheduler)
                            .subscribe({ }, { })
                }

    }

    override fun uploadFile(credentialsDTO: CredentialsDTO, message: MessageModel): Observable<MessageModel> {
        // A new Retrofit client is built for each upload because the base URL comes from the
        // credentials.
        return uploadFile(credentialsDTO, message, uploadFileRestBuilder(
                credentialsDTO, credentialsDTO.uploadUrl).build(UploadFileApiRest::class.java))
    }

    private fun uploadFileRestBuilder(credentialsDTO: CredentialsDTO, uploadUrl: String): RestBuilder =
            object : RestBuilder(uploadUrl) {
                // The client is a default OkHttpClient with nothing added to its builder.
                override fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()
            }

    /**
     * Creates the observable holding the upload request using the uploadFileApiRest instance

     * @param credentialsDTO The dto holding the credentials for this operation
     * *
     * @param messageModel   The message for this attachment
     * *
     * @param uploadDto      the retrofit communication interface
     * *
     * @return an observable to the upload
     */
    private fun uploadFile(credentialsDTO: CredentialsDTO, messageModel: MessageModel,
                           uploadDto: UploadFileApiRest): Observable<MessageModel> {
        assert(messageModel.file != null)

        // The file part's media type is taken from the credentials' contentType.
        val requestBodyFile = RequestBody.create(MediaType.parse(credentialsDTO.contentType), messageModel.file!!)

        // Observable.create wraps Retrofit's async enqueue, so the request is sent on subscription
        // and again for each new subscriber.
        return Observable.create { subscriber ->
            uploadDto.uploadFile(prepareCredentialsAsPartMap(credentialsDTO.credentialsDetails),
                    requestBodyFile).enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, throwable: Throwable) {
                    // Results are delivered only while the subscriber has not been disposed.
                    if (!subscriber.isDisposed) subscriber.onError(throwable)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful) {

                        // Success sets status 2 and replaces remotePath with the upload URL before
                        // emitting once and completing.
                        messageModel.attachment!!.status = 2
                        messageModel.attachment!!.remotePath = credentialsDTO.uploadUrl
                        if (!subscriber.isDisposed) {
                            subscriber.onNext(messageModel)
                            subscriber.onComplete()
                        }
                    } else if (response.code() == 401 || response.code() == 403) {
                        // Auth failures, 401 or 403, go through onFailure so the disposed check
                        // applies there too.
                        onFailure(call, LoginRequiredException.create())
                    } else {
                        // Any other unsuccessful code, for example 500, becomes
                        // ServerException(500).
                        onFailure(call, ServerException(response.code()))
                    }
                }
            })
        }
    }
}
