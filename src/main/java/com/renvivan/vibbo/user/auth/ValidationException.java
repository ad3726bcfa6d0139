package com.renvivan.vibbo.user.auth;

import java.util.Map;

/**
 * Field errors of a login, registration or recovery request, keyed by field (or by server code
 * when the request was refused before it was sent).
 */
public class ValidationException extends RuntimeException {

    private final Map<String, String> errors;

    public ValidationException(Map<String, String> errors) {
        this.errors = errors;
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
