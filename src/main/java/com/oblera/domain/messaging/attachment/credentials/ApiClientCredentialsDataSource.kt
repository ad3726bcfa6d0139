/*
 * Implements CredentialsDataSource by calling the credentials REST interface and converting each
 * response into a CredentialsDTO through one shared mapper.
 */
package com.oblera.domain.messaging.attachment.credentials

import io.reactivex.Observable

internal class ApiClientCredentialsDataSource(private val credentialsApiRest: CredentialsApiRest) : CredentialsDataSource {
    private val credentialsDTOMapper: CredentialsDTOMapper

    init {
        this.credentialsDTOMapper = CredentialsDTOMapper()
    }

    override fun getCredentials(userId: String, uuid: String?): Observable<CredentialsDTO> {
        return credentialsApiRest.getCredentials(userId, uuid).map(credentialsDTOMapper)
    }
}
