/*
 * Mutable data-source form of an update result: account DTO, action token and error DTO, each set
 * and read independently; unset fields stay null.
 */
package com.oblera.domain.privateuser.repositories;

import com.oblera.crossdomain.sources.DataSourceDTO;

public class UpdateUserDTO implements DataSourceDTO{
    private PrivateUserDTO account;
    private String actionToken;
    private ErrorDTO error;

    public PrivateUserDTO getAccount() {
        return account;
    }

    public String getActionToken() {
        return actionToken;
    }

    public ErrorDTO getError() {
        return error;
    }

    public void setAccount(PrivateUserDTO account) {
        this.account = account;
    }

    public void setActionToken(String actionToken) {
        this.actionToken = actionToken;
    }

    public void setError(ErrorDTO error) {
        this.error = error;
    }

    /**
     * Returns false for every instance, whatever its contents.
     */
    @Override
    public boolean isFresh() {
        return false;
    }
}
