package com.oblera.formui.view.image.grid.helper

/**
 * Adapter that can move an item when it is dragged to another position.
 */
interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
