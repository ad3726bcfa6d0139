/*
 * Gson-bound holder for the partnerId of a conversation context response.
 */
package com.oblera.domain.messaging.repositories.model.api;

import com.google.gson.annotations.SerializedName;

public class ConversationContextApiResult {

    @SerializedName("partnerId")
    private String partnerId;

    public String getPartnerId() {
        return partnerId;
    }
}
