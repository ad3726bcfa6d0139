/*
 * Holds the four values Gson writes as the JSON body of an account-creation request. The fields
 * are final and set only by the constructor, and each goes out under the key in its SerializedName
 * annotation.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

/**
 * Body of v2/accounts. SessionDataSourceApi hands the name second and the password third.
 */
public class AccountCreateRequest {

    @SerializedName("email")
    private final String email;

    @SerializedName("name")
    private final String name;

    @SerializedName("password")
    private final String password;

    /**
     * Written as a JSON boolean, not as a string.
     */
    @SerializedName("accept_general_conditions")
    private final boolean acceptGeneralConditions;

    public AccountCreateRequest(String email, String name, String password, boolean acceptGeneralConditions) {
        this.email = email;
        this.name = name;
        this.password = password;
        this.acceptGeneralConditions = acceptGeneralConditions;
    }
}
