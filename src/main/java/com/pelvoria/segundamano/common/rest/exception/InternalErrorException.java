/*
 * Checked exception with no message, built through the no-argument superclass constructor.
 */
package com.pelvoria.segundamano.common.rest.exception;

public class InternalErrorException extends Exception {

    public InternalErrorException() {
        super();
    }
}
