package com.oblera.domain.messaging.model;

import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.InboxDTO;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * This class maps from InboxDTO to Inbox model
 */
public class InboxMapper implements Func1<InboxDTO, Inbox> {

	public final ConversationsMapper conversationsMapper;

	public InboxMapper() {
		this.conversationsMapper = new ConversationsMapper();
	}

	/**
	 * This method maps from InboxDTO to model
	 * @param inboxDTO InboxDTO input
	 * @return Inbox model
	 */
	@Override
	public Inbox call(InboxDTO inboxDTO) {

		if (inboxDTO != null){

			// Rejects a null list or any null entry before mapping starts.
			if (inboxDTO.getConversations() == null || inboxDTO.getConversations().contains(null)) {
				throw new IllegalArgumentException("The list of conversatinos and the conversations cannot be null");
			}

			final List<Conversation> conversations = new ArrayList<>();
			// Iterate over the array of ConversationDTO and transform to the model
			for (ConversationDTO conversation : inboxDTO.getConversations()) {
				conversations.add(conversationsMapper.call(conversation));
			}

			// The navigation context is dereferenced, so it must be non-null.
			return new Inbox(conversations, inboxDTO.getNavigationContext().hasNext());
		} else {
			throw new IllegalArgumentException("inboxDTO cannot be null");
		}
	}
}
