/*
 * Receives the reason the user picked on the other-reasons screen.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import com.renvivan.vibbo.deletionsurvey.Reason;

public interface DeletionOtherReasonsCallback {
    void onReasonSelected(Reason reason);
}
