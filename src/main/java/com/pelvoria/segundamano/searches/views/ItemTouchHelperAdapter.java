/*
 * Callback for dismissing the list item at an adapter position.
 */
package com.pelvoria.segundamano.searches.views;

public interface ItemTouchHelperAdapter {
    void onItemDismiss(int position);
}
