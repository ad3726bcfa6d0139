/*
 * Unchecked wrapper that the JSON loaders throw when loading fails, keeping the cause.
 */
package com.renvivan.adplacementmanager.exception;

public class JsonLoaderException extends RuntimeException {
    public JsonLoaderException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
