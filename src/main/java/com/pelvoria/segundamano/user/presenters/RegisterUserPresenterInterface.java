/*
 * Contract for creating an account from form fields and device identifiers.
 */
package com.pelvoria.segundamano.user.presenters;

public interface RegisterUserPresenterInterface {
    void createNewUser(String name, String email, String emailConfirmation, String password, String passwordConfirmation, String deviceToken, String deviceId);
}
