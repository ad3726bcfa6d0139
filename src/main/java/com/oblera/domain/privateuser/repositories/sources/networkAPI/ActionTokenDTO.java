/*
 * Wraps an action token string as a data-source DTO; isFresh returns true unconditionally, so the
 * token reports itself fresh however old it is.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.crossdomain.sources.DataSourceDTO;

public class ActionTokenDTO implements DataSourceDTO {

    private String actionToken;

    public ActionTokenDTO(String actionToken) {
        this.actionToken = actionToken;
    }

    public String getActionToken() {
        return actionToken;
    }

    @Override
    public boolean isFresh() {
        return true;
    }
}
