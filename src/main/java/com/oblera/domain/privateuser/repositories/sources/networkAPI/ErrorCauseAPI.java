package com.oblera.domain.privateuser.repositories.sources.networkAPI;

/**
 * Wire shape of one error cause: {"code": ..., "label": ...}.
 */
public class ErrorCauseAPI {

    private String code;
    private String label;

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
