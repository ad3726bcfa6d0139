/*
 * Mutable holder pairing an updated account with its action token and an error, each set and read
 * independently with no checks; unset fields stay null.
 */
package com.oblera.domain.privateuser;

public class UpdateUser {
    private PrivateUser account;
    private String actionToken;
    private Error error;

    public PrivateUser getAccount() {
        return account;
    }

    public String getActionToken() {
        return actionToken;
    }

    public Error getError() {
        return error;
    }

    public void setAccount(PrivateUser account) {
        this.account = account;
    }

    public void setActionToken(String actionToken) {
        this.actionToken = actionToken;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
