/*
 * Maps a message DTO to a Message model. It copies the DTO's fields, turns each attachment's
 * remote path and MIME type into an Attachment, and stamps the conversation id given at
 * construction.
 */
package com.oblera.domain.messaging.model;

import com.oblera.domain.messaging.repositories.model.dto.AttachmentDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class MessageMapper implements Func1<MessageDTO, Message> {

	private final String conversationId;

	public MessageMapper(final String conversationId) {
		this.conversationId = conversationId;
	}

	@Override
	public Message call(MessageDTO messageDTO) {

		if (messageDTO != null){
			final DateTime date = messageDTO.getDate();
			final String direction = messageDTO.getDirection();
			final String fromName = messageDTO.getFromName();
			final boolean read = messageDTO.getRead();
			final String subject = messageDTO.getSubject();
			final String text = messageDTO.getText();
			final String toName =  messageDTO.getToName();
			final String id = messageDTO.getId();
			final List<Attachment> attachmentList = new ArrayList<>();

			// The DTO's attachment list must not be null, or the loop throws NullPointerException;
			// an empty list gives a message with no attachments.
			for (AttachmentDTO attachment : messageDTO.getAttachments()){
				// Unknown MIME types become ContentType.UNDEFINED.
				attachmentList.add(new Attachment(attachment.getRemotePath(), ContentType.fromMimeType(attachment.getContentType())));
			}

			// Mapped messages always get the COMPLETED status.
			return new Message(date, direction, fromName, read, subject, text, toName, id, conversationId, attachmentList, Message.Status.COMPLETED);
		} else {
			throw new IllegalArgumentException("MessageMapper needs a valid MessageDTO to map");
		}



	}
}
