/*
 * Callback contract for reacting to a Facebook button click, with no arguments.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

public interface FacebookButtonCallback {
    void onFacebookButtonClick();
}
