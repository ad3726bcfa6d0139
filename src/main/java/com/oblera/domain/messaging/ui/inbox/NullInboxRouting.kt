/*
 * No-op routing that only logs navigation requests at debug level through Timber.
 */
package com.oblera.domain.messaging.ui.inbox

import android.content.Context

import timber.log.Timber

object NullInboxRouting : InboxRouting {
    override fun goToLoginScreen(context: Context) {
        Timber.d("goToLoginScreen")
    }
}
