/*
 * Contract for signing in and for requesting a password recovery by email.
 */
package com.pelvoria.segundamano.user.presenters;

public interface LogInPresenterInterface {
    void logIn(String email, String password, String deviceId);
    void recoverPassword(String email);
}
