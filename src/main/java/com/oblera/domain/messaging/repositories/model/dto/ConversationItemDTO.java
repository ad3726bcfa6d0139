/*
 * Type and id pair naming what a conversation is about. It is built either directly or from an API
 * item, and the API constructor throws IllegalArgumentException when given null.
 */
package com.oblera.domain.messaging.repositories.model.dto;

import com.oblera.domain.messaging.repositories.model.api.ConversationItemApiResult;

public class ConversationItemDTO {

    /**
     * Shared by ConversationDTO.EMPTY.
     */
    public static final ConversationItemDTO EMPTY = new ConversationItemDTO("","");

    private String type;
    private String id;

    public ConversationItemDTO(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public ConversationItemDTO(ConversationItemApiResult conversationItemApiResult) {

        if(conversationItemApiResult == null){
            throw new IllegalArgumentException("ConversationItemDTO needs a valid ConversationItemApiResult to be build");
        }

        this.type = conversationItemApiResult.getType();
        this.id = conversationItemApiResult.getId();
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
