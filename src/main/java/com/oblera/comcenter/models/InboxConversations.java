/*
 * Gson model of one page of the inbox list: its conversations plus navContext paging flags.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxConversations {
    @SerializedName("navContext")
    public NavContext navContext;

    @SerializedName("conversations")
    public List<Conversation> conversations;
}
