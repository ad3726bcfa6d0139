/*
 * Contract a login screen uses to attach, detach, sign in and request password recovery.
 */
package com.renvivan.segundamano.user;

public interface LogInPresenterInterface {
    void setView(LogInViewInterface view);
    void detachView();

    void logIn(String account, String password, String name, String lastName);
    void recoverPassword(String mail);
}
