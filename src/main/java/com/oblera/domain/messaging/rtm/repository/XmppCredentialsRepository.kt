/*
 * Supplies XMPP credentials for a user by passing an ordered list of data sources to
 * MessagingRepositoryPattern.executeQuery. The query gets two callbacks: one fetches credentials
 * from a source and one populates a source with a fetched DTO. clear empties every source in the
 * list.
 */
package com.oblera.domain.messaging.rtm.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.rtm.source.ApiXmppCredentialsDataSource
import com.oblera.domain.messaging.rtm.source.InternalXmppCredentialsDataSource
import com.oblera.domain.messaging.rtm.source.XmppCredentialsDTO
import com.oblera.domain.messaging.rtm.source.XmppCredentialsDataSource
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
open class XmppCredentialsRepository(internal val dataSources: List<XmppCredentialsDataSource> = emptyList()) {

    private val repositoryPattern = MessagingRepositoryPattern()

    /**
     * Puts the internal source before the API source, and that list order is what executeQuery
     * receives.
     */
    constructor(api: ApiXmppCredentialsDataSource, internal: InternalXmppCredentialsDataSource) : this(listOf(internal, api))

    open fun getCredentials(userId: String): Observable<XmppCredentialsDTO> {
        return repositoryPattern.executeQuery(dataSources, { dataSource -> dataSource.getXmppCredentials(userId) }, { dataSource, credentialsDTO -> dataSource.populate(credentialsDTO) })
    }

    open fun clear() = dataSources.forEach { it.clear() }

}
