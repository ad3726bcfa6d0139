/*
 * Callback through which a deletion screen passes on the free text the user typed as another
 * reason.
 */
package com.pelvoria.segundamano.user.views.callback;

public interface DeletionOtherReasonsCallback {
    void onOtherReasonEntered(String text);
}
