/*
 * Callbacks for the survey's first screen, one for each answer button.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

public interface DeletionFirstScreenCallback {
    void onOtherReason();

    void onSoldOnVibbo();

    void onSoldInAnotherPlace();
}
