/*
 * Logs each throwable it receives through Timber at error level.
 */
package com.oblera.domain.messaging.ui.presenters

import timber.log.Timber

internal  val RetryErrorLogger: (Throwable) -> Unit = { throwable ->
    Timber.e(throwable)
}
