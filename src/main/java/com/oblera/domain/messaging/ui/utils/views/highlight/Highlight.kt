package com.oblera.domain.messaging.ui.utils.views.highlight

import android.view.View
import android.widget.PopupWindow

/**
 * A tooltip shown next to a view to point a feature out.
 */
interface Highlight {

    /** One tooltip on screen: the view it points at and its popup. */
    class HighlightView(val anchor: View, val popupWindow: PopupWindow)

    /** What the screen showing a tooltip hears of it. */
    interface Callback {
        fun onHighlightShown(view: HighlightView?) {}

        fun onHighlightHidden(view: HighlightView?) {}

        fun onHighlightFailed(view: HighlightView?) {}

        fun onHighlightClose(view: HighlightView, firstTime: Boolean, neverAskAgainChecked: Boolean)
    }
}
