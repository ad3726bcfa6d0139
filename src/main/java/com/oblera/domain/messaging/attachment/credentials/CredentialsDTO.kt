/*
 * Holds upload credentials with nullable inputs replaced by empty values, so readers never see
 * null fields.
 */
package com.oblera.domain.messaging.attachment.credentials

import com.oblera.domain.messaging.utils.Mockable

/**
 * DTO for the response of [CredentialsApiRest]
 */
@Mockable
class CredentialsDTO(contentType: String?, uuid: String?, uploadUrl: String?, objectPath: String?,
                     credentialsDetails: Map<String, String>?) {
    val remoteObjectPath: String
    val contentType: String
    val uuid: String
    val uploadUrl: String
    val credentialsDetails: Map<String, String>

    init {
        // Joined from the raw arguments before the defaults below apply; objectPath "docs" and
        // uuid "a1" give "docs/a1".
        this.remoteObjectPath = "$objectPath/$uuid"
        this.contentType = contentType ?: ""
        this.uuid = uuid ?: ""
        this.uploadUrl = uploadUrl ?: ""
        this.credentialsDetails = credentialsDetails ?: emptyMap()
    }
}
