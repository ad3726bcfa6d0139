/*
 * Login screen callbacks: one for a successful login, one for a recovered password, and one for
 * ErrorType-keyed messages.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface LogInViewInterface {
    void completeLogIn();
    void passwordRecoveredMessage();
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors);

}
