package com.oblera.crossdomain.api;

import java.util.List;

/**
 * Error body of the user API and the gateway: {"causes": [{"code": ..., "label": ...}]}.
 */
public class ApiErrorResponse {

    private List<ApiErrorCause> causes;

    public List<ApiErrorCause> getCauses() {
        return causes;
    }
}
