package com.oblera.domain.privateuser;

public class ErrorCause {

    private final String code;
    private final String label;

    public ErrorCause(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
