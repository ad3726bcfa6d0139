/*
 * One cause of an API error, a code and its label, exposed read-only.
 */
package com.oblera.crossdomain.api;

public class ApiErrorCause {

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
