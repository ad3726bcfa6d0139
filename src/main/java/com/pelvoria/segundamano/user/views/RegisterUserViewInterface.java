/*
 * Registration callbacks: completeRegister on success, otherwise showErrors with messages keyed by
 * ErrorType.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface RegisterUserViewInterface {
    void completeRegister();
    void showErrors(Map<UserRemoteStatusInterface.ErrorType, String> errors);
}
