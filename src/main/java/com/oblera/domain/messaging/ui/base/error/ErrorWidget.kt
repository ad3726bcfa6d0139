package com.oblera.domain.messaging.ui.base.error

/** The view that shows a screen's errors. */
interface ErrorWidget {
    fun showError(uiError: UiError)
}
