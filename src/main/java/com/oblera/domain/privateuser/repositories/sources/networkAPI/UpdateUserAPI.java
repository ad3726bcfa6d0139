/*
 * Network result of a user update, holding the returned account, an action token string and an
 * error; each field stays null until set.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

public class UpdateUserAPI {

    private PrivateUserApi account;
    private String actionToken;
    private ErrorAPI error;

    public PrivateUserApi getAccount() {
        return account;
    }

    public String getActionToken() {
        return actionToken;
    }

    public ErrorAPI getError() {
        return error;
    }

    public void setAccount(PrivateUserApi account) {
        this.account = account;
    }

    public void setActionToken(String actionToken) {
        this.actionToken = actionToken;
    }

    public void setError(ErrorAPI error) {
        this.error = error;
    }
}
