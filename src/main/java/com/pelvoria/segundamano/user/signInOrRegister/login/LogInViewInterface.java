/*
 * Callbacks LogInPresenter uses to report login and password-recovery progress and results;
 * LogInFragment implements them by switching the form and loading views, showing messages, or
 * passing the user on.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import com.oblera.domain.privateuser.PrivateUser;

import java.util.Map;

public interface LogInViewInterface {

    void onUserLoggedIn(PrivateUser user);

    void onLoginTerminated();

    void showLoading();

    void hideLoading();

    void showValidationErrors(Map<String, String> errors);

    void showBlockedLoginMessage();

    void showUnexpectedError();

    void showPasswordRecoverySent();

    void showInvalidEmailError();

    void showRecoveryLoading();

    void showConnectionError();

    void onRecoveryFinished();

    void showTooManyRequests(int remainingMinutes);
}
