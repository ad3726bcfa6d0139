package com.oblera.shared.events.schema.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message extends BaseContent {
    public List<Attachment> attachments;
    public BaseContent inReplyTo; // The "parent" object that the message is a reply to.
    public SchemaObjectWithType messageType;

    public String body;
    public String bodyHtml;
    /**
     * Primitive, so it is always written, and is false when not set.
     */
    public boolean isFirstMessage;
    public String subject;
    public Origin origin;

    /**
     * 2 conversations Ids are provided, since the participants do not always share the same conversation Id
     */
    public String senderConversationId;
    public String receiverConversationId;

    public enum Origin {
        @SerializedName("api")
        API,
        @SerializedName("smtp")
        SMTP
    }

    public Message(String clientId, String idPart, ClassifiedAd classifiedAd, String senderConversationId, String receiverConversationId) {
        super(clientId, "message", idPart);
        // inReplyTo holds the ad given here. Both conversation ids are stored as passed.
        this.inReplyTo = classifiedAd;
        this.senderConversationId = senderConversationId;
        this.receiverConversationId = receiverConversationId;
    }
}
