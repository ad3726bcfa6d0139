/*
 * Spaces a horizontal list of input actions: every item gets space on its right, and only the item
 * at adapter position zero also gets it on its left.
 */
package com.oblera.domain.messaging.ui.conversation

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class InputActionItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = space

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space
        }
    }
}
