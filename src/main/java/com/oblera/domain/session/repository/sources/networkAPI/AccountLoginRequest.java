/*
 * Body of the login request, written by Gson under the keys email and password; the fields are
 * read only by serialization, which is what the FindBugs unread-field suppression covers.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.google.gson.annotations.SerializedName;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings("URF_UNREAD_FIELD")
public class AccountLoginRequest {

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    public AccountLoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
