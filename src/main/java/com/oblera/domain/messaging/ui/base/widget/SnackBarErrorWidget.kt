/*
 * Shows long Snackbar messages on a fragment's view, either for ErrorWidget errors or for direct
 * calls with a string resource or plain text. Both public entry points funnel into
 * internalShowSnackBar. That method does nothing if the fragment is detached, has no activity or
 * has no view. In undo mode it adds an undo button that runs the optional UndoAction, and it
 * recolours the bar and the action text.
 */
package com.oblera.domain.messaging.ui.base.widget

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.error.ErrorWidget
import com.oblera.domain.messaging.ui.base.error.UiError
import com.oblera.domain.messaging.ui.conversation.renderers.ColorProviderWrapper
import com.oblera.domain.messaging.ui.presenters.InboxPresenter

class SnackBarErrorWidget(private val fragment: Fragment) : ErrorWidget {

    private val colorProviderWrapper = ColorProviderWrapper()

    override fun showError(uiError: UiError) {
        showSnackBar(uiError.errorMessageId, false, null)
    }

    /**
     * JvmOverloads lets Java callers omit undo and action, so a bare resource id gives a plain
     * message with no button.
     */
    @JvmOverloads
    fun showSnackBar(@StringRes resourceMessage: Int, undo: Boolean = false, action: InboxPresenter.UndoAction? = null) {
        internalShowSnackBar(fragment.getString(resourceMessage), undo, action)
    }

    fun showSnackBar(resourceMessage: String, undo: Boolean, action: InboxPresenter.UndoAction? = null) {
        internalShowSnackBar(resourceMessage, undo, action)
    }

    private fun internalShowSnackBar(resourceMessage: String, undo: Boolean, action: InboxPresenter.UndoAction?) {
        // Without an attached activity and a view, there is nothing to anchor the Snackbar to or
        // to resolve colours from, so the call is quietly dropped.
        if (!fragment.isDetached && fragment.activity != null) {
            val currentView = fragment.view
            if (currentView != null) {
                val snackbar = Snackbar.make(currentView, resourceMessage, Snackbar.LENGTH_LONG)
                if (undo) {
                    snackbar.setAction(R.string.mc_undo_action, { if (action != null) action.execute() })
                    val snackBarActivity = fragment.activity
                    if (snackBarActivity != null) {
                        snackbar.view.setBackgroundColor(colorProviderWrapper.getColor(snackBarActivity, R.color.mc_steel_grey))
                        snackbar.setActionTextColor(colorProviderWrapper.getColor(snackBarActivity, R.color.mc_undo_color))
                    }
                }
                snackbar.show()
            }
        }
    }
}
