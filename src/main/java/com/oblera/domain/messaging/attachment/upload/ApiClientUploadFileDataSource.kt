/*
 * Sends one file as a multipart upload using server-issued credentials, and turns the HTTP status
 * into a success value or an exception.
 */
package com.oblera.domain.messaging.attachment.upload

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.exceptions.LoginRequiredException
import com.oblera.domain.messaging.exceptions.ServerException

import io.reactivex.Observable

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.File

/** Posts the file with the credentials' fields as a multipart form. */
class ApiClientUploadFileDataSource(private val uploadFileApiRest: UploadFileApiRest) : UploadFileDataSource {

    /**
     * The blocking request runs only on subscription, on the subscribing thread; exceptions thrown
     * here reach the subscriber as errors.
     */
    override fun uploadFile(credentialsDTO: CredentialsDTO, file: File): Observable<UploadFileDTO> = Observable.fromCallable {
        val parts = credentialsDTO.credentialsDetails.mapValues { RequestBody.create(MediaType.parse("text/plain"), it.value) }
        val response = uploadFileApiRest.uploadFile(parts, RequestBody.create(MediaType.parse(credentialsDTO.contentType), file)).execute()
        // Only the status is read, so the body is closed at once.
        response.body()?.close()
        when {
            response.isSuccessful -> UploadFileDTO(true, file)
            // Either code means the login must be redone; any other failure carries its status
            // code.
            response.code() == 401 || response.code() == 403 -> throw LoginRequiredException.create()
            else -> throw ServerException(response.code())
        }
    }
}
