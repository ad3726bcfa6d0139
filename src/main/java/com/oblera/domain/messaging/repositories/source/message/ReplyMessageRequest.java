/*
 * Holds the data for a reply in a conversation and turns it into request fields through
 * produceFields. The four-argument constructor supplies a new empty attachment list.
 */
package com.oblera.domain.messaging.repositories.source.message;

import com.oblera.domain.messaging.model.Attachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyMessageRequest {

    private final String userId;
    private final String conversationId;
    private final String lastMessageId;
    private final String message;
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * here.
     */
    private final List<Attachment> messageAttachments;

    public ReplyMessageRequest(final String userId, final String conversationId,
                               final String lastMessageId, final String message) {
        this(userId, conversationId, lastMessageId, message, new ArrayList<Attachment>());
    }

    public ReplyMessageRequest(final String userId, final String conversationId,
                               final String lastMessageId, final String message,
                               List<Attachment> messageAttachments) {
        this.userId = userId;
        this.conversationId = conversationId;
        this.lastMessageId = lastMessageId;
        this.message = message;
        this.messageAttachments = messageAttachments;
    }

    public String getUserId() {
        return userId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public String getMessage() {
        return message;
    }

    public List<Attachment> getMessageAttachments() {
        return messageAttachments;
    }

    public int getAttachmentsCount() {
        // A null list, possible only through the five-argument constructor, counts as zero
        // attachments.
        return messageAttachments!=null ? messageAttachments.size() : 0;
    }

    public Map<String, String> produceFields() {
        Map<String,String> fields = new HashMap<>();
        fields.put("message", getMessage());
        // Only the first attachment is sent. With two attachments, attachmentPath and
        // attachmentContentType both come from index 0 and the second is ignored; with none, the
        // map holds only "message".
        if (getAttachmentsCount() > 0) {
            fields.put("attachmentPath", getMessageAttachments().get(0).getPath());
            fields.put("attachmentContentType", getMessageAttachments().get(0).getContentType().getMimeType());
        }
        return fields;
    }
}
