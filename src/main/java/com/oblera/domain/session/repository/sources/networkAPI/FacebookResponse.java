/*
 * Gson-mapped reply of the Facebook login-or-register call; SessionDataSourceApi copies its user
 * id, session token and new-account flag straight into a SessionDTO.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

public class FacebookResponse {

    @SerializedName("user_id")
    public final String userId;

    @SerializedName("session_token")
    public final String sessionToken;

    @SerializedName("is_new_account")
    public final boolean isNewAccount;

    public FacebookResponse(String userId, String sessionToken, boolean isNewAccount) {
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.isNewAccount = isNewAccount;
    }
}
