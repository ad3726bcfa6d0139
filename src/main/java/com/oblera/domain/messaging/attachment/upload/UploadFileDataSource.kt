/*
 * Sends a file with its upload credentials and emits the upload outcome.
 */
package com.oblera.domain.messaging.attachment.upload

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO

import io.reactivex.Observable

import java.io.File

interface UploadFileDataSource {
    fun uploadFile(credentialsDTO: CredentialsDTO, file: File): Observable<UploadFileDTO>
}
