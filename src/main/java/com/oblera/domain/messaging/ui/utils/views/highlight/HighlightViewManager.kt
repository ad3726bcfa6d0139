package com.oblera.domain.messaging.ui.utils.views.highlight

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows one highlight tooltip at a time; tapping it closes it for good.
 */
class HighlightViewManager {

    private var current: Highlight.HighlightView? = null
    private var callback: Highlight.Callback? = null

    fun showHighlightForView(view: View, resource: Int, callback: Highlight.Callback) {
        hideHighlightIfShown()
        this.callback = callback
        if (view.windowToken == null) {
            callback.onHighlightFailed(null)
            return
        }
        val padding = (12 * view.resources.displayMetrics.density).toInt()
        val text = TextView(view.context).apply {
            setText(resource)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(padding, padding, padding, padding)
        }
        val popup = PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val highlightView = Highlight.HighlightView(view, popup)
        text.setOnClickListener {
            popup.dismiss()
            current = null
            callback.onHighlightClose(highlightView, true, false)
        }
        popup.showAsDropDown(view)
        current = highlightView
        callback.onHighlightShown(highlightView)
    }

    fun hideHighlightIfShown() {
        current?.let {
            it.popupWindow.dismiss()
            callback?.onHighlightHidden(it)
        }
        current = null
    }

    fun removeHighlightForView() {
        current?.popupWindow?.dismiss()
        current = null
        callback = null
    }

    companion object {
        @JvmStatic
        fun create() = HighlightViewManager()
    }
}
