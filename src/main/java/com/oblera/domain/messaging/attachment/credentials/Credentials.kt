package com.oblera.domain.messaging.attachment.credentials

/** The upload credentials the server gives for one file. */
class Credentials(
        val objectContentType: String?,
        val uuid: String?,
        val uploadUrl: String?,
        val objectPath: String?,
        val credentialsDetail: Map<String, String>?
)
