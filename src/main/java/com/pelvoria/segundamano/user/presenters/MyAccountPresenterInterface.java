package com.pelvoria.segundamano.user.presenters;

/**
 * Returns immediately, and the result is delivered to the view later.
 */
public interface MyAccountPresenterInterface {
    void changeUserPassword(String oldPassword, String password, String passwordConfirmation, String token, String actionToken);
}
