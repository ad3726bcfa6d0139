/*
 * Network form of a user's own profile: everything inherited from PublicUserApi plus the phone
 * number, which Gson reads from the phone JSON field.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.google.gson.annotations.SerializedName;
import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApi;

public class PrivateUserApi extends PublicUserApi {

    @SerializedName("phone")
    String phone;

    public String getPhone() {
        return phone;
    }

}
