/*
 * Holds one message as mapped from the API. Every field is final except the read flag, which
 * setRead can change later. isFresh always returns true, so a message never reports itself stale.
 * Equality and hashing use only the id.
 */
package com.oblera.domain.messaging.repositories.model.dto;

import com.oblera.crossdomain.sources.DataSourceDTO;

import java.util.List;

import org.joda.time.DateTime;

public class MessageDTO implements DataSourceDTO {

    private final boolean fresh;
    private final DateTime date;
    private final String direction;
    private final String fromName;
    private boolean read;
    private final String subject;
    private final String text;
    private final String toName;
    private final String id;
    /**
     * The list is stored as given and handed out by getAttachments, so a change made through
     * either reference shows in both.
     */
    private final List<AttachmentDTO> attachments;

    public MessageDTO(DateTime date, String direction, String fromName, boolean read, String subject, String text, String toName, String id, List<AttachmentDTO> attachments) {
        fresh = true;
        this.date = date;
        this.direction = direction;
        this.fromName = fromName;
        this.read = read;
        this.subject = subject;
        this.text = text;
        this.toName = toName;
        this.id = id;
        this.attachments = attachments;
    }

    public DateTime getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }

    public String getFromName() {
        return fromName;
    }

    public boolean getRead() {
        return read;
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

    @Override
    public boolean isFresh() {
        return true;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return getId() == null ? 0 : getId().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        // A message with a null id equals nothing, not even itself; two such messages compare
        // unequal even though both hash to 0.
        if (MessageDTO.class.isInstance(object) && id != null) {
            MessageDTO messageDTO = MessageDTO.class.cast(object);
            equal = id.equals(messageDTO.id);
        }
        return equal;
    }

}
