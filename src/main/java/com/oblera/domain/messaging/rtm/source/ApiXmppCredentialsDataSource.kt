/*
 * Fetches a user's credentials through the REST interface, passing a newly built
 * RtmCredentialsBody. Each response is mapped through XmppCredentialsMapper into an
 * XmppCredentialsDTO.
 */
package com.oblera.domain.messaging.rtm.source

import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
open class ApiXmppCredentialsDataSource(private val xmppCredentialsApiRest: XmppCredentialsApiRest) : XmppCredentialsDataSource {

    private val xmppCredentialsMapper: XmppCredentialsMapper = XmppCredentialsMapper()

    override fun getXmppCredentials(userId: String): Observable<XmppCredentialsDTO> {
        return xmppCredentialsApiRest.getCredentials(userId, RtmCredentialsBody()).map(xmppCredentialsMapper)
    }

}
