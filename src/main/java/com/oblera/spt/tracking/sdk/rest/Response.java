/*
 * Holds the outcome of a data collector call: a type, a response or error body, and any exception
 * caught.
 */
package com.oblera.spt.tracking.sdk.rest;

/**
 * Container for responses from Data Collector
 */
public class Response {
    private final Type type;
    private final String responseBody;
    private final String errorBody;
    private final Exception exception;

    public Response(Type type, String responseBody, String errorBody) {
        this.type = type;
        this.exception = null;
        this.responseBody = responseBody;
        this.errorBody = errorBody;
    }

    /**
     * Leaves errorBody and exception null.
     */
    public Response(Type type, String responseBody) {
        this.type = type;
        this.responseBody = responseBody;
        this.exception = null;
        this.errorBody = null;
    }

    /**
     * Failure form: always ERROR, with an empty response body rather than null, and no error body.
     */
    public Response(Exception exception) {
        this.type = Type.ERROR;
        this.exception = exception;
        this.errorBody = null;
        this.responseBody = "";
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public enum Type {
        ERROR, OK
    }
}
