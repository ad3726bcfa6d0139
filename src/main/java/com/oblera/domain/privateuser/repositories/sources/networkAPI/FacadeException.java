/*
 * Checked exception carrying a list of domain error causes; fillInStackTrace returns this without
 * recording frames, so building one skips stack capture and its stack trace is empty.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.ErrorCause;

import java.util.List;

public class FacadeException extends Exception {

    private final List<ErrorCause> causes;

    public FacadeException(List<ErrorCause> causes) {
        this.causes = causes;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }

    public List<ErrorCause> getCauses() {
        return causes;
    }
}
