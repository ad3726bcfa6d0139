/*
 * Combines upload credentials and a local file into an AttachmentDTO, as an RxJava BiFunction for
 * two-source operators.
 */
package com.oblera.domain.messaging.attachment.upload

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO

import io.reactivex.functions.BiFunction

import java.io.File

class UploadDTOAttachmentDTOMapper: BiFunction<CredentialsDTO, File, AttachmentDTO> {

    /**
     * Path and content type come from the credentials; the file passes through unchanged.
     */
    override fun apply(credentialsDTO: CredentialsDTO, file: File): AttachmentDTO =
            AttachmentDTO(credentialsDTO.remoteObjectPath, credentialsDTO.contentType, file)
}
