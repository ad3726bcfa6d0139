package com.oblera.domain.messaging.ui.conversation.renderers

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * Shows and hides a message's date or status line by growing or shrinking its height.
 */
class ExpanderAnimationWrapper(private val duration: Long = 200L) {

    fun expand(view: View?) {
        view ?: return
        view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val target = view.measuredHeight
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        animate(view, 0, target) { view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT }
    }

    fun collapse(view: View?) {
        view ?: return
        animate(view, view.height, 0) {
            view.visibility = View.GONE
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun animate(view: View, from: Int, to: Int, end: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            duration = this@ExpanderAnimationWrapper.duration
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
                if (it.animatedFraction >= 1f) end()
            }
        }.start()
    }
}
