package com.renvivan.segundamano.user;

/**
 * Raised when reading the device accounts fails for want of the named permission.
 */
public class RequestPermissionException extends RuntimeException {

    public RequestPermissionException(String permission) {
        super(permission);
    }
}
