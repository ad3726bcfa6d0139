package com.oblera.domain.privateuser;

import java.util.List;

public class Error {

    private List<ErrorCause> causes;

    public List<ErrorCause> getCauses() {
        return causes;
    }

    public void setCauses(List<ErrorCause> causes) {
        this.causes = causes;
    }
}
