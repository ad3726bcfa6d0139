package com.oblera.domain.messaging.usecases

/** Something that keeps the user's data and forgets it on logout. */
interface CloseSession {
    fun closeSession() {}
}
