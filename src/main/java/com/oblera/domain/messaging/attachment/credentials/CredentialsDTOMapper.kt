/*
 * Converts a credentials response into a CredentialsDTO as an RxJava Function, so it can be passed
 * straight to Observable.map.
 */
package com.oblera.domain.messaging.attachment.credentials

import io.reactivex.functions.Function

class CredentialsDTOMapper : Function<GetCredentialsResponse, CredentialsDTO> {
    override fun apply(getCredentialsResponse: GetCredentialsResponse): CredentialsDTO {

        // Copies the five nested credential fields in constructor order; objectContentType becomes
        // contentType.
        return CredentialsDTO(getCredentialsResponse.credentials.objectContentType,
                getCredentialsResponse.credentials.uuid,
                getCredentialsResponse.credentials.uploadUrl,
                getCredentialsResponse.credentials.objectPath,
                getCredentialsResponse.credentials.credentialsDetail)
    }
}
