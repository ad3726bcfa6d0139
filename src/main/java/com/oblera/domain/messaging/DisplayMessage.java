/*
 * Holds one message as the UI shows it. Sender, recipient, text, date and attachments are fixed,
 * while the read flag, avatar URL and delivery status can change after construction. Identity
 * comes only from the id, so equals and hashCode make collections treat two instances with the
 * same id as one message. DisplayMessageMapper builds these from model messages.
 */
package com.oblera.domain.messaging;

import java.util.List;

import org.joda.time.DateTime;

public class DisplayMessage {

    private final DateTime date;
    private final Type direction;
    private final String fromName;
    private final String conversationId;
    private final String subject;
    private final String text;
    private final String id;
    /**
     * Null when built through the shorter constructor; getAttachmentsCount guards against that.
     */
    private final List<DisplayAttachment> attachments;
    private final String toName;

    private boolean read;
    private String profilePictureUrl;
    /**
     * Both constructors assign status, so this default is replaced by whatever the caller passes,
     * null included.
     */
    private Status status = Status.COMPLETED;

    public DisplayMessage(DateTime date,
                          Type direction,
                          String fromName,
                          boolean read,
                          String subject,
                          String text,
                          String toName,
                          String id,
                          String conversationId,
                          List<DisplayAttachment> attachments,
                          Status status,
                          String profilePicture) {
        this.date = date;
        this.direction = direction;
        this.fromName = fromName;
        this.read = read;
        this.subject = subject;
        this.text = text;
        this.toName = toName;
        this.id = id;
        this.conversationId = conversationId;
        this.attachments = attachments;
        this.status = status;
        this.profilePictureUrl = profilePicture;
    }

    /**
     * Same as the full constructor with attachments set to null, for messages that carry none.
     */
    public DisplayMessage(DateTime date,
                          Type direction,
                          String fromName,
                          boolean read,
                          String subject,
                          String text,
                          String toName,
                          String id,
                          String conversationId,
                          Status completed,
                          String profilePicture) {
        this(date,direction, fromName, read, subject, text, toName, id, conversationId, null,completed, profilePicture);
    }

    public DateTime getDate() {
        return date;
    }

    public Type getDirection() {
        return direction;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFromName() {
        return fromName;
    }

    public boolean isRead() {
        return read;
    }

    protected void setRead(boolean read) {
        this.read = read;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getToName() {
        return toName;
    }

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Returns 0 instead of failing when attachments is null, so callers can count without a null
     * check.
     */
    public int getAttachmentsCount() {
        return attachments != null ? attachments.size() : 0;
    }

    public List<DisplayAttachment> getAttachments() {
        return attachments;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    @Override
    public boolean equals(Object o) {
        // An instance with a null id equals nothing, not even itself. With an id, two copies of id
        // "42" that differ in status are still equal.
        if (DisplayMessage.class.isInstance(o) && this.id!= null) {
            DisplayMessage other = DisplayMessage.class.cast(o);

            return this.id.equals(other.getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Keeps the equals contract: equal ids give equal hashes, and a null id falls back to 0.
        return this.id != null ? this.id.hashCode() : 0;
    }

    public static enum Type { IN, OUT }

    /**
     * Tracks delivery of an outgoing message; the mapper translates the model status into one of
     * these.
     */
    public static enum Status { SENDING, COMPLETED, FAILED }
}
