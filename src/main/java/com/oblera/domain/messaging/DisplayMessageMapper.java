/*
 * Converts a model Message into a DisplayMessage. It copies the fields, turns the direction string
 * into an enum, wraps each attachment in a DisplayAttachment and translates the model status.
 * getStatus is public so callers can also translate a status on its own.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.model.Attachment;
import com.oblera.domain.messaging.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DisplayMessageMapper {

    public static final String DIRECTION_IN = "in";

    public static DisplayMessage map(Message message) {

        DateTime date = message.getDate();
        // Only the exact string "in" gives IN; any other value, such as "IN" or "out", gives OUT.
        DisplayMessage.Type direction = message.getDirection().equals(DIRECTION_IN) ? DisplayMessage.Type.IN : DisplayMessage.Type.OUT;
        String fromName = message.getFromName();
        boolean read = message.isRead();
        String subject = message.getSubject();
        String text = message.getText();
        String toName = message.getToName();
        String id = message.getId();
        String conversationId = message.getConversationId();
        Message.Status status = message.getStatus();

        // Always a non-null list, empty when the message has no attachments, unlike the
        // constructor that leaves attachments null.
        List<DisplayAttachment> attachments = new ArrayList<>();
        if(message.getAttachments() != null && !message.getAttachments().isEmpty()){
            // All attachments share one status: UPLOADING while the message is still SENDING, IDLE
            // otherwise.
            DisplayAttachment.Status displayStatus = message.getStatus().equals(Message.Status.SENDING) ? DisplayAttachment.Status.UPLOADING : DisplayAttachment.Status.IDLE;
            for(Attachment attachment : message.getAttachments()){
                DisplayAttachment displayAttachment = new DisplayAttachment(attachment.getPath(), attachment.getContentType());
                displayAttachment.setStatus(displayStatus);
                attachments.add(displayAttachment);
            }
        }

        String profilePicture = message.getProfilePictureUrl();

        return new DisplayMessage(date, direction, fromName, read, subject, text, toName, id, conversationId, attachments, getStatus(status), profilePicture);
    }

    public static DisplayMessage.Status getStatus(Message.Status status) {
        // Any value not matched below, here COMPLETED, stays COMPLETED. A null status makes the
        // switch throw NullPointerException.
        DisplayMessage.Status displayStatus = DisplayMessage.Status.COMPLETED;
        switch (status){
            case SENDING:
                displayStatus = DisplayMessage.Status.SENDING;
                break;
            case FAILED:
                displayStatus = DisplayMessage.Status.FAILED;
                break;
        }
        return displayStatus;
    }
}
