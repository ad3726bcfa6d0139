/*
 * Turns a conversation-messages DTO into a ConversationMessages list. Each message is mapped with
 * the conversation's id and given a profile picture URL chosen by its direction, and the
 * conversation itself is mapped at the end.
 */
package com.oblera.domain.messaging.model;

import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ConversationMessagesMapper implements Func1<ConversationMessagesDTO, ConversationMessages> {

	private final static String DIRECTION_IN = "in";

	@Override
	public ConversationMessages call(final ConversationMessagesDTO dto) {

		if (dto != null){
			final MessageMapper messageMapper = new MessageMapper(dto.getConversationDTO().getConversationId());
			final List<Message> messages = new ArrayList<>();
			for (MessageDTO message : dto.getMessages()){
				Message mappedMessage = messageMapper.call(message);

				String profilePictureUrl;
				// Only the exact string "in" selects the partner's picture; any other direction,
				// null included, gets the user's picture.
				if (DIRECTION_IN.equals(mappedMessage.getDirection())){
					profilePictureUrl = dto.getConversationDTO().getPartnerProfilePictureUrl();
				} else {
					profilePictureUrl = dto.getConversationDTO().getUserProfilePictureUrl();
				}
				mappedMessage.setProfilePictureUrl(profilePictureUrl);
				messages.add(mappedMessage);
			}
			final ConversationsMapper conversationMapper = new ConversationsMapper();

			return new ConversationMessages(dto.hasNext(), messages, conversationMapper.call(dto.getConversationDTO()));
		} else {
			// A null DTO is rejected instead of producing an empty result.
			throw new IllegalArgumentException("ConversationMessagesMapper needs a valid ConversationMessagesDTO to map");
		}
	}
}
