/*
 * User-related callbacks around ad insertion: switch to registration or login, report completion
 * or a recovered password, or show errors.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface PTAUserViewInterface {
    void completeAdInsertion();
    void showRegisterUser();
    void showLogIn();
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors);
    void completePasswordRecovered();
    void showStatusError();
}
