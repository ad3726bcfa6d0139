/*
 * Base for screen-specific error handlers. The Throwable overload logs the error and wraps it as a
 * MessagingException if it is not one already. It then hands it to the subclass, which can map it
 * to a message with getStringResource.
 */
package com.oblera.domain.messaging.ui.errors

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.attachment.MissingPermissionException
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.Presenter

import timber.log.Timber

abstract class ErrorResolver<UI : Presenter.Ui> {
    fun displayError(throwable: Throwable, ui: UI) {
        Timber.e(throwable)
        val exception =
                when (throwable) {
                    is MessagingException -> throwable
                    else -> MessagingException(throwable)
                }
        displayError(exception, ui)
    }

    abstract fun displayError(messagingException: MessagingException, ui: UI)

    /**
     * Checks run in order and the first match wins, so an error whose cause chain holds both a
     * BlockUserException and a ServerException maps to the blocking message.
     */
    fun MessagingException.getStringResource() = when {
        isBlockingError() -> R.string.mc_error_blocking_user
        isUnblockingError() -> R.string.mc_error_unblocking_user
        isClassOf(MissingPermissionException::class.java) -> R.string.mc_missing_write_permissions
        isDeletingError() -> R.string.mc_error_removing_conversation
        isConnectivityError() -> R.string.mc_connectivity_error_message
        else -> R.string.mc_generic_error_message
    }
}
