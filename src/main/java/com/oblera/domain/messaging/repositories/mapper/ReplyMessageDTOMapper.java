/*
 * Converts the server's response to a reply into a MessageDTO, with the same field mapping as
 * MessagesDTOMapper. It keeps every attachment, with no check for an empty path or content type. A
 * null attachment list still gives an empty list.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.domain.messaging.model.ContentType;
import com.oblera.domain.messaging.repositories.model.api.AttachmentApiObject;
import com.oblera.domain.messaging.repositories.model.api.ReplyMessageApiResponse;
import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class ReplyMessageDTOMapper implements Func1<ReplyMessageApiResponse, MessageDTO> {

    @Override
    public MessageDTO call(ReplyMessageApiResponse message) {

        DateTime date = new DateTime(message.getDate());
        String direction = message.getDirection();
        String fromName = message.getFromName();
        // A null seen flag throws NullPointerException when it is unboxed into MessageDTO's
        // boolean parameter.
        Boolean read = message.getSeen();
        String subject = message.getSubject();
        String text = message.getText();
        String toName = message.getToName();
        String id = message.getUri();
        List<AttachmentDTO> attachments = new ArrayList<>();
        if (message.getAttachments() != null) {
            for (AttachmentApiObject attachmentApiObject : message.getAttachments()) {
                    // Each MIME string goes straight to ContentType.fromMimeType, even when it is
                    // empty or null.
                    ContentType contentType = ContentType.fromMimeType(attachmentApiObject.getContentType());
                    AttachmentDTO attachmentDTO = new AttachmentDTO(attachmentApiObject.getPath(), contentType);
                    attachments.add(attachmentDTO);
            }
        }

        return new MessageDTO(date, direction, fromName, read, subject, text, toName, id, attachments);
    }

}
