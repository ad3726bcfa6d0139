/*
 * Callback contract that lets a screen receive back-button presses forwarded to it by whoever
 * calls onBackPressed.
 */
package com.pelvoria.segundamano.user.views.fragments;

public interface BackButtonCallback {
    void onBackPressed();
}
