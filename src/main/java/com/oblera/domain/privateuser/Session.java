/*
 * Immutable result of a login or sign-up: user id, name, email, auth token, action token and
 * whether the account was just created.
 */
package com.oblera.domain.privateuser;

public class Session {

    private final String userId;
    private final String name;
    private final String email;
    private final String token;
    private final String actionToken;
    private final boolean justCreated;


    /**
     * Arguments run userId, token, actionToken, justCreated, then name and email, unlike the field
     * order.
     */
    public Session(String userId, String token, String actionToken, boolean justCreated, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.token = token;
        this.actionToken = actionToken;
        this.justCreated = justCreated;
    }

    public String getActionToken() {
        // An empty action token reads as "undefined"; actionToken must not be null, or isEmpty
        // throws.
        return actionToken.isEmpty() ? "undefined" : actionToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isJustCreated() {
        return justCreated;
    }
}
