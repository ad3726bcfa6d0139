package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.session.SessionMessaging

/**
 * Create an [ImmutableSessionMessaging].
 * @param id Session id, which is recommended to be user identifier.
 * @param token Session token, which is the access token given by the platform.
 */
class ImmutableSessionMessaging(
    override val id: String,
    override val token: String?
) : SessionMessaging
