package com.oblera.domain.messaging.attachment.credentials

import io.reactivex.Observable

/**
 * Supplies upload credentials for a user; the file uuid may be null.
 */
interface CredentialsDataSource {

    /**
     * Returns an observable that when subscribed launches the request to obtain the credentials
     *
     * @param userId     The user id
     * @param uuid       The uuid of the file
     * @return an observable
     */
    fun getCredentials(userId: String,  uuid: String?): Observable<CredentialsDTO>
}
