/*
 * Converts one API message into a MessageDTO. The date, direction, names, seen flag, subject, text
 * and URI are copied across. Only attachments that have both a content type and a path are kept,
 * and their MIME string goes through ContentType.fromMimeType. The mapper keeps no state, so one
 * instance can map many messages in turn.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.model.ContentType;
import com.oblera.domain.messaging.repositories.model.api.AttachmentApiObject;
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult;
import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class MessagesDTOMapper implements Func1<MessageApiResult, MessageDTO> {

    @Override
    public MessageDTO call(MessageApiResult messageApiResult) {

        DateTime date = new DateTime(messageApiResult.getDate());
        String direction = messageApiResult.getDirection();
        String fromName = messageApiResult.getFromName();
        // getSeen gives a Boolean but MessageDTO takes a boolean, so a null seen flag throws
        // NullPointerException on unboxing.
        Boolean read = messageApiResult.getSeen();
        String subject = messageApiResult.getSubject();
        String text = messageApiResult.getText();
        String toName = messageApiResult.getToName();
        // The URI becomes the message id, which MessageDTO alone uses for equals and hashCode.
        String id = messageApiResult.getUri();
        List<AttachmentDTO> attachments = new ArrayList<>();
        // A null attachment list gives an empty list, never null.
        if (messageApiResult.getAttachments() != null) {
            for (AttachmentApiObject attachmentApiObject : messageApiResult.getAttachments()) {
                if (isValidAttachment(attachmentApiObject)) {
                    ContentType contentType = ContentType.fromMimeType(attachmentApiObject.getContentType());
                    AttachmentDTO attachmentDTO = new AttachmentDTO(attachmentApiObject.getPath(), contentType);
                    attachments.add(attachmentDTO);
                }
            }
        }

        return new MessageDTO(date, direction, fromName, read, subject, text, toName, id, attachments);
    }

    /**
     * Both values must be non-empty; for example, an attachment with a path but an empty content
     * type is dropped.
     */
    private boolean isValidAttachment(AttachmentApiObject attachmentApiObject) {
        boolean hasValidContentType = !StringUtils.isEmpty(attachmentApiObject.getContentType());
        boolean hasValidPath = !StringUtils.isEmpty(attachmentApiObject.getPath());
        return hasValidContentType && hasValidPath;
    }
}
