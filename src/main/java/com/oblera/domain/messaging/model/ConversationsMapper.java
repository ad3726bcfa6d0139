/*
 * Copies a conversation DTO into a Conversation model field by field, and rejects null input with
 * IllegalArgumentException.
 */
package com.oblera.domain.messaging.model;

import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;

import org.joda.time.DateTime;

import rx.functions.Func1;

public class ConversationsMapper implements Func1<ConversationDTO, Conversation> {

	@Override
	public Conversation call(ConversationDTO conversationDTO) {

		if (conversationDTO != null) {
			final String unseenMessagesCounter = conversationDTO.getPartnerName();
			final String id = conversationDTO.getConversationId();
			// getItem must not return null, or this line throws NullPointerException.
			final ConversationItem conversationItem = new ConversationItem(conversationDTO.getItem().getType(), conversationDTO.getItem().getId());
			final String subject = conversationDTO.getSubject();
			final Integer unseenCounter = conversationDTO.getUnseenCounter();
			final String subjectId = conversationDTO.getLastMessageId();
			final DateTime date = conversationDTO.getLastMessageDate();
			final String partnerId = conversationDTO.getPartnerId();
			final String profilePictureUrl = conversationDTO.getPartnerProfilePictureUrl();
			final String userProfilePictureUrl = conversationDTO.getUserProfilePictureUrl();

			// Argument order matters: the conversation id goes fourth, the last message id fifth,
			// the partner name sixth, the partner id seventh and the unseen counter eighth,
			// followed by the partner and user picture URLs.
			return new Conversation(conversationItem, subject, date, id, subjectId, unseenMessagesCounter, partnerId,  unseenCounter, profilePictureUrl, userProfilePictureUrl);
		} else {
			throw new IllegalArgumentException("conversationDTO cannot be null");
		}
	}
}
