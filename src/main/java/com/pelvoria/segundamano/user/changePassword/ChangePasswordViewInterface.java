/*
 * Callbacks the presenter drives on the change-password screen: field errors, messages, loading
 * state, sign-in redirection and re-enabling the submit action.
 */
package com.pelvoria.segundamano.user.changePassword;

public interface ChangePasswordViewInterface {
    void showNewPasswordError(String message);

    void showOldPasswordError(String message);

    void showMessage(String message);

    void showConfirmError(String message);

    void showConnectionError();

    void showPasswordChanged();

    void showNotAuthenticated();

    void loginRequired();

    void enableChangeAction();

    void showLoading();
}
