/*
 * Callback that asks for a deletion survey for an ad ID.
 */
package com.pelvoria.segundamano.user.views.fragments;

interface OnDeleteAdListener {
    void showDeletionSurvey(String adID);
}
