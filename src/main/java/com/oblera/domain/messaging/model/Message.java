/*
 * A message with its date, direction, names, text, attachments and send status. After
 * construction, only the profile picture URL can be changed, through its setter.
 */
package com.oblera.domain.messaging.model;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Represents a Conversation message
 */
public class Message {

	/**
	 * MessageMapper always builds messages with the COMPLETED status.
	 */
	public enum Status {
		SENDING, COMPLETED, FAILED
	}

	private final DateTime date;
	/**
	 * A free-form string; ConversationMessagesMapper treats exactly "in" as incoming and picks the
	 * partner's picture for it.
	 */
	private final String direction;
	private final String fromName;
	/**
	 * Not final, yet nothing in this class changes it after construction.
	 */
	private boolean read;
	private final String subject;
	private final String text;
	private final String toName;
	private final String id;
	private final String conversationId;
	private final List<Attachment> attachments;
	private final Status status;
	/**
	 * Not set by the constructor, so it stays null until setProfilePictureUrl is called, as
	 * ConversationMessagesMapper does for each mapped message.
	 */
	private String profilePictureUrl;

	public Message(final DateTime date, final String direction, final String fromName, final boolean read, final String subject, final String text,
	               final String toName, final String id, final String conversationId,
	               final List<Attachment> attachmentList, final Status status) {
		this.date = date;
		this.direction = direction;
		this.fromName = fromName;
		this.read = read;
		this.subject = subject;
		this.text = text;
		this.toName = toName;
		this.id = id;
		this.conversationId = conversationId;
		// The list is kept by reference, not copied.
		this.attachments = attachmentList;
		this.status = status;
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

	public boolean isRead() {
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

	public String getConversationId (){
		return conversationId;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public Status getStatus() {
		return status;
	}

	public String getProfilePictureUrl() {
		return profilePictureUrl;
	}

	public void setProfilePictureUrl(final String profilePictureUrl) {
		this.profilePictureUrl = profilePictureUrl;
	}
}
