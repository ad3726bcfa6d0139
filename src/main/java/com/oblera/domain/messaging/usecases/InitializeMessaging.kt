package com.oblera.domain.messaging.usecases

/** Starts messaging for the logged user: push registration and the real-time connection. */
interface InitializeMessaging {
    fun login()
}
