/*
 * Single-method callback that is notified when the back button is pressed.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

public interface BackButtonCallback {
    void onBackButtonPressed();
}
