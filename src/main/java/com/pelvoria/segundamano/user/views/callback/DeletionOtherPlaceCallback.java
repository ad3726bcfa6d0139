/*
 * Callback through which a deletion screen passes on the free text the user typed as the other
 * place.
 */
package com.pelvoria.segundamano.user.views.callback;

public interface DeletionOtherPlaceCallback {
    void onOtherPlaceEntered(String text);
}
