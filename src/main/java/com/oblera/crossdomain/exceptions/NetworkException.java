/*
 * A RepositoryException carrying the numeric error code and the content text of a failed network
 * call, with the cause passed to the superclass.
 */
package com.oblera.crossdomain.exceptions;

public class NetworkException extends RepositoryException {

    private final int errorCode;
    private final String content;

    public NetworkException(int errorCode, String content, Throwable throwable){
        super(throwable);
        this.errorCode = errorCode;
        this.content = content;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getContent() {
        return content;
    }
}
