/*
 * Gson-bound reply to creating a conversation, with the conversation id, message id, message URI
 * and site read through getters.
 */
package com.oblera.domain.messaging.repositories.model.api;

import com.google.gson.annotations.SerializedName;

public class CreateConversationResult {
    @SerializedName("conversationId")
    private String conversationId;

    @SerializedName("messageId")
    private String messageId;

    /**
     * CreateConversationMapper stores this URI, not messageId, as the conversation's last message
     * id.
     */
    @SerializedName("messageUri")
    private String messageUri;

    @SerializedName("site")
    private String site;

    public String getMessageId() {
        return messageId;
    }

    public String getMessageUri() {
        return messageUri;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getSite() {
        return site;
    }

}
