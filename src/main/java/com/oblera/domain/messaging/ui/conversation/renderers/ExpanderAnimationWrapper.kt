package com.oblera.domain.messaging.ui.conversation.renderers

import android.view.View

/**
 * Shows (expand) or hides (collapse) a message's date or status line; a missing view is ignored.
 */
open class ExpanderAnimationWrapper {

    open fun expand(view: View?) {
        view?.visibility = View.VISIBLE
    }

    open fun collapse(view: View?) {
        view?.visibility = View.GONE
    }
}
