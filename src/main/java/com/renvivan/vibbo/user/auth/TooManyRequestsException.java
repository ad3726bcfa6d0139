/*
 * Unchecked exception that carries an optional wait time in minutes.
 */
package com.renvivan.vibbo.user.auth;

public class TooManyRequestsException extends RuntimeException {

    /**
     * Null when built with the no-argument constructor, so check it before unboxing to int.
     */
    private final Integer remainingMinutes;

    public TooManyRequestsException(Integer remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public Integer getRemainingMinutes() {
        return remainingMinutes;
    }

    public TooManyRequestsException() {
        this.remainingMinutes = null;
    }
}
