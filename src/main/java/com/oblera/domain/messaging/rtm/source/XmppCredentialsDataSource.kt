/*
 * Supplies a user's credentials as an Observable; populate and clear do nothing unless overridden.
 */
package com.oblera.domain.messaging.rtm.source

import io.reactivex.Observable

interface XmppCredentialsDataSource {
    fun getXmppCredentials(userId: String) : Observable<XmppCredentialsDTO>
    fun populate(credentialsDTO: XmppCredentialsDTO) {}
    fun clear() {}
}
