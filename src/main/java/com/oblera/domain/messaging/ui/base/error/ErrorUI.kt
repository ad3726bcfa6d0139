package com.oblera.domain.messaging.ui.base.error

/** A screen that can show an error. */
interface ErrorUI {
    fun showGenericError(error: UiError) = GenericErrorDefaults.showGenericError(this, error)
}
