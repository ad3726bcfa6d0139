/*
 * Callbacks the registration presenter invokes on its screen: loading toggles, email-check
 * results, registration start, finish and success, and the error cases. onNoOp receives a
 * registration's completion.
 */
package com.pelvoria.segundamano.user.signInOrRegister.register;

import com.oblera.domain.privateuser.PrivateUser;

import java.util.Map;

public interface RegisterViewInterface {
    void showLoading();

    void hideLoading();

    void onRegisterFinished();

    void onValidationErrors(Map<String, String> errors);

    void onRegisterSuccess(PrivateUser value);

    void onEmailValidated(String email);

    void onRegisterStarted();

    void onConnectionError();

    void onUnexpectedError();

    void onEmailNotValid();

    void onNoOp();
}
