/*
 * Unchecked exception that carries a detail message together with its underlying cause.
 */
package com.renvivan.adplacementmanager.exception;

public class PlacementsInitializationException extends RuntimeException {
    public PlacementsInitializationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
