/*
 * Gson model of one page of a conversation: its messages plus navContext paging flags.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationMessages {
    @SerializedName("navContext")
    public NavContext navContext;

    @SerializedName("messages")
    public List<Message> messages;
}
