package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.session.SessionMessaging
import com.oblera.domain.messaging.base.session.SessionProvider
import com.oblera.domain.messaging.utils.observableJust
import com.oblera.domain.messaging.utils.singleJust
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Create a [ImmutableSessionProvider].
 * @param userId Session id, which is recommended to be user identifier.
 * @param token Session token, which is the access token given by the platform.
 */
class ImmutableSessionProvider(
    userId: String,
    token: String?
) : SessionProvider {

    /**
     * A single session is built at construction. Both getters emit this same instance, so id and
     * token never change for the provider's lifetime.
     */
    internal val session: SessionMessaging = ImmutableSessionMessaging(
            userId,
            token
    )

    override fun getSession(): Observable<SessionMessaging> {
        return observableJust(session)
    }

    override fun getSingleSession(): Single<SessionMessaging> {
        return singleJust(session)
    }
}
