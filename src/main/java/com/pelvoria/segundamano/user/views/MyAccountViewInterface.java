/*
 * Account screen callbacks: a notice that the password changed, or ErrorType-keyed messages on
 * failure.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface MyAccountViewInterface {
    void completePasswordChanged();
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors);
}
