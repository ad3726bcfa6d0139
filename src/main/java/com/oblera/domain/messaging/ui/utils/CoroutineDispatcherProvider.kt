/*
 * Supplies Dispatchers.Default for background work and Dispatchers.Main for the main thread, read
 * on each access.
 */
package com.oblera.domain.messaging.ui.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class CoroutineDispatcherProvider  : DispatcherProvider {
    override val background: CoroutineDispatcher
        get() = Dispatchers.Default
    override val main: CoroutineDispatcher
        get() = Dispatchers.Main
}
