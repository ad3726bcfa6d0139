/*
 * Contract for the ad-insertion user step: check an email, then register, log in or recover the
 * password.
 */
package com.pelvoria.segundamano.user.presenters;

public interface PTAUserPresenterInterface {
    void shouldRegisterOrLogInUser(String email);
    void registerUser(String name, String email, String emailConfirmation, String password, String passwordConfirmation, String deviceToken, String deviceId);
    void logIn(String email, String password, String deviceId);
    void recoverPassword(String email);
}
