package com.oblera.domain.messaging.repositories.model.dto

import java.io.File

/** An uploaded file: where the server keeps it, its type and the local copy. */
data class AttachmentDTO(val remotePath: String?, val contentType: String?, val file: File? = null)
