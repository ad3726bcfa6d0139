package com.oblera.domain.messaging.ui.utils

import kotlinx.coroutines.CoroutineDispatcher

/**
 * The dispatchers that coroutine work runs on: background work and the main thread.
 */
interface DispatcherProvider {
    val background: CoroutineDispatcher
    val main: CoroutineDispatcher
}
