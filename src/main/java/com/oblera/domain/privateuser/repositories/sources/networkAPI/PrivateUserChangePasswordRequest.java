package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of the password change sent through the user edit PUT.
 */
public class PrivateUserChangePasswordRequest {

    @SerializedName("old_password")
    private final String oldPassword;

    @SerializedName("password")
    private final String password;

    public PrivateUserChangePasswordRequest(String oldPassword, String password) {
        this.oldPassword = oldPassword;
        this.password = password;
    }
}
