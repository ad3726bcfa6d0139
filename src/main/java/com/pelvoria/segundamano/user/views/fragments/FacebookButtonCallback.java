/*
 * Declares one hook, onFacebookButtonClicked, that an implementer receives when the button it
 * listens to is clicked.
 */
package com.pelvoria.segundamano.user.views.fragments;

public interface FacebookButtonCallback {
    void onFacebookButtonClicked();
}
