/*
 * Mutable holder for a list of error causes, stored and returned as the same reference.
 */
package com.oblera.domain.privateuser.repositories;

import java.util.List;

public class ErrorDTO {
    private List<ErrorCauseDTO> causes;

    public List<ErrorCauseDTO> getCauses() {
        return causes;
    }

    public void setCauses(List<ErrorCauseDTO> causes) {
        this.causes = causes;
    }
}
