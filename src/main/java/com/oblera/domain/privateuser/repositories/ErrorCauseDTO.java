package com.oblera.domain.privateuser.repositories;

public class ErrorCauseDTO {

    private String code;
    private String label;

    public ErrorCauseDTO() {
    }

    public ErrorCauseDTO(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
