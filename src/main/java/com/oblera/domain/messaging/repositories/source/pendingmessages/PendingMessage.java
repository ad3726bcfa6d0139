/*
 * Holds one outgoing message that is not yet confirmed: its text, temporary id, conversation id,
 * attachments and a send status. Every field except status is fixed at construction, and setStatus
 * lets the store flip a message from SENDING to FAILED.
 */
package com.oblera.domain.messaging.repositories.source.pendingmessages;

import com.oblera.domain.messaging.model.Attachment;

import java.util.List;

public class PendingMessage {

    private final String text;
    private final String temporaryId;
    private final String conversationId;
    private PendingMessage.Status status;
    private final List<Attachment> attachments;

    public PendingMessage(final String text,
                          final String temporaryId,
                          String conversationId,
                          final List<Attachment> attachments,
                          final PendingMessage.Status status) {
        this.text = text;
        this.temporaryId = temporaryId;
        this.conversationId = conversationId;
        // The attachment list is kept as passed, with no copy, so later changes the caller makes
        // show through getAttachments.
        this.attachments = attachments;
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public int getAttachmentsCount() {
        // A null attachment list counts as zero instead of throwing.
        return attachments != null ? attachments.size() : 0;
    }

    public enum Status {
        SENDING, FAILED
    }

}
