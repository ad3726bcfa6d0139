/*
 * Holds the list of causes from a network error payload; the list stays null until it is set.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import java.util.List;

public class ErrorAPI {

    private List<ErrorCauseAPI> causes;

    public List<ErrorCauseAPI> getCauses() {
        return causes;
    }

    public void setCauses(List<ErrorCauseAPI> causes) {
        this.causes = causes;
    }
}
