/*
 * A list of messages that also carries a has-more flag and the Conversation it was built with.
 */
package com.oblera.domain.messaging.model;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessages extends ArrayList<Message> {

	private boolean hasMore;
	private Conversation conversation;

	/**
	 * Starts empty with no conversation, so getConversation returns null.
	 */
	public ConversationMessages(final boolean hasMore) {
		this.hasMore = hasMore;
	}

	public ConversationMessages(final boolean hasMore,
	                            final List<Message> messages,
	                            final Conversation conversation) {
		this.hasMore = hasMore;

		this.conversation = conversation;
		// Throws NullPointerException if messages is null.
		addAll(messages);
	}

	public Conversation getConversation() {
		return conversation;
	}

	public boolean hasMore() {
		return hasMore;
	}
}
