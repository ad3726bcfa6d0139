/*
 * Logs a throwable through Timber at error level and returns Unit.
 */
package com.oblera.domain.messaging.ui.presenters

import timber.log.Timber

internal val IdleMessagesErrorLogger = { throwable: Throwable ->
    Timber.e(throwable)
    Unit
}
