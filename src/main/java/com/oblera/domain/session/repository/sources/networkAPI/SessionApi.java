/*
 * Gson fills the fields from the login reply's JSON keys, and the getters only read them back. A
 * string key missing from the reply leaves its field null.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the v1/login reply.
 */
public class SessionApi {

    @SerializedName("user_id")
    private String id;

    @SerializedName("session_token")
    private String token;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * Read from is_new_account. When the key is absent it is false, the default of a primitive
     * boolean.
     */
    @SerializedName("is_new_account")
    private boolean justCreated;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isJustCreated() {
        return justCreated;
    }
}
