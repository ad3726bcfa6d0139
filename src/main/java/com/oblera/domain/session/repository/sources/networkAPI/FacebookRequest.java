/*
 * JSON body for the Facebook login-or-register call, serialized by Gson under
 * accept_general_conditions and facebook_token. The acceptance flag is a boxed Boolean and may be
 * null, which Gson omits by default.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

public class FacebookRequest {

    @SerializedName("accept_general_conditions")
    private final Boolean acceptGeneralConditions;

    @SerializedName("facebook_token")
    private final String facebookToken;

    public FacebookRequest(Boolean acceptGeneralConditions,String facebookToken) {
        this.acceptGeneralConditions = acceptGeneralConditions;
        this.facebookToken = facebookToken;

    }

    public Boolean doesAcceptGeneralConditions() {
        return this.acceptGeneralConditions;
    }

    public String getFacebookToken() {
        return this.facebookToken;
    }
}
