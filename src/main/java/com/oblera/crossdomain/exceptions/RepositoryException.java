package com.oblera.crossdomain.exceptions;

/**
 * A repository's failure to answer, carrying the error that caused it.
 */
public class RepositoryException extends Exception {

    public RepositoryException(Throwable cause) {
        super(cause);
    }
}
