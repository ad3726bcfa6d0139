/*
 * Gson serializes this into a JSON object whose only field is "email", taken from the constructor.
 */
package com.renvivan.vibbo.user.auth.client.newapi;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /v1/password.
 */
public class RecoverPasswordRequest {

    @SerializedName("email")
    private final String email;

    public RecoverPasswordRequest(String email) {
        this.email = email;
    }
}
