/*
 * Receives the free text the user typed on the other-place screen.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

public interface DeletionOtherPlaceCallback {
    void onOtherPlaceEntered(String otherPlace);
}
