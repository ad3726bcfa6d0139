/*
 * Contract for handling a back press; the boolean result goes back to the caller.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

public interface BackManager {

    boolean onBackPressed();
}
