package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** An attachment of a message as the server gives it: where it is stored and its type. */
class AttachmentApiResult(
        @SerializedName("contentType") val contentType: String?,
        @SerializedName("path") val path: String?)
