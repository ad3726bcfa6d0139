/*
 * Holds one page of conversations and whether another page follows. The list is stored as passed,
 * so later changes to it show up here.
 */
package com.oblera.domain.messaging.model;

import java.util.List;

/**
 * POJO for represents Inbox, it's a model
 */
public class Inbox {

	private final List<Conversation> conversations;
	private final boolean hasNext;

	public Inbox(final List<Conversation> conversations, final boolean hasNext) {
		this.conversations = conversations;
		this.hasNext = hasNext;
	}

	public boolean hasNext() {
		return hasNext;
	}

	public List<Conversation> getConversations() {
		return conversations;
	}

}
