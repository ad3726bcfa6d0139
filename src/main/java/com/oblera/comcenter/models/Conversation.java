/*
 * Gson model of one inbox conversation. equals and hashCode rely on conversationId alone, so two
 * entries for the same conversation compare equal whatever their other fields hold.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

public class Conversation {

    /**
     * The JSON key item maps to id, which is separate from conversationId.
     */
    @SerializedName("item")
    public String id;

    @SerializedName("title")
    public String title;

    /**
     * Last update date of the conversation
     */
    @SerializedName("lastMessageDate")
    public String updated;

    @SerializedName("lastMessageUri")
    public String lastMessageUri;

    @SerializedName("conversationId")
    public String conversationId;

    @SerializedName("unseenCounter")
    public String unseenCounter;

    @SerializedName("partnerName")
    public String partnerName;

    /**
     * Requires conversationId to be non-null, matching the identity used by equals.
     */
    @Override
    public int hashCode() {
        return this.conversationId.hashCode();
    }

    /**
     * An object of another class makes the cast throw. The exception is caught and the result
     * stays false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        try {
            Conversation thatObject = Conversation.class.cast(o);
            isEquals = conversationId.equals(thatObject.conversationId);
        } catch (ClassCastException e) {

        }

        return isEquals;
    }

    /**
     * These fields have no SerializedName, so Gson matches them by their own field names.
     */
    public String price;
    public String image;
    public String adOwner;
    public String subject;

}
