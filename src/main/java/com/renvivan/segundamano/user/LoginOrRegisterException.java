/*
 * Carries a list of API response errors as a Throwable so the login error handler can turn them
 * into per-field messages.
 */
package com.renvivan.segundamano.user;

import java.util.List;

public class LoginOrRegisterException extends Throwable {
    List<UserAPIInterface.Response.ResponseError> errors;

    public LoginOrRegisterException(List<UserAPIInterface.Response.ResponseError> errors) {
        this.errors = errors;
    }

    public List<UserAPIInterface.Response.ResponseError> getErrors() {
        return errors;
    }
}
