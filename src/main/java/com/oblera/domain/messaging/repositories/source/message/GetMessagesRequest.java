/*
 * Carries the parameters for a message fetch in one of two forms. One is by conversation, with an
 * optional start message and direction; the other is by item type, item id and recipient, with the
 * conversation fields left null. All fields are final and set once, by the private constructor
 * that each public one delegates to.
 */
package com.oblera.domain.messaging.repositories.source.message;

public class GetMessagesRequest {

    private final String userId;
    private final String conversationId;
    private final String conversationLastMessageId;
    private final String startMessageId;
    private final boolean reverse;
    /**
     * Default direction for the constructors that take no reverse flag.
     */
    private static final boolean NO_REVERSE = false;
    private final String itemType;

    private final String itemId;
    private final String recipientId;

    private GetMessagesRequest(final String userId, final String conversationId, final String conversationLastMessageId, final String startMessageId, final boolean reverse, String itemType, String itemId, String recipientId) {
        this.userId = userId;
        this.conversationLastMessageId = conversationLastMessageId;
        this.startMessageId = startMessageId;
        this.reverse = reverse;
        this.itemType = itemType;
        this.itemId = itemId;
        this.recipientId = recipientId;
        this.conversationId = conversationId;
    }

    /**
     * Conversation paging; the item fields stay null.
     */
    public GetMessagesRequest(final String userId, final String conversationId, final String conversationLastMessageId, final String startMessageId, final boolean reverse) {
        this(userId, conversationId, conversationLastMessageId, startMessageId, reverse, null, null, null);
    }

    /**
     * Item-based lookup; conversation id, last message id and start message id are null, and
     * reverse is false.
     */
    public GetMessagesRequest(final String userId, final String itemType, final String itemId, final String recipientId) {
        this(userId, null, null, null, NO_REVERSE, itemType, itemId, recipientId);
    }

    /**
     * First page of a conversation: no start message and reverse false. MessagesMemCache can
     * answer this form of request from its cache.
     */
    public GetMessagesRequest(final String userId, final String conversationId, final String conversationLastMessageId) {
        this(userId, conversationId, conversationLastMessageId, null, NO_REVERSE);
    }

    public String getUserId() {
        return userId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationLastMessageId() {
        return conversationLastMessageId;
    }

    public String getStartMessageId() {
        return startMessageId;
    }

    public boolean isReverse() {
        return reverse;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getRecipientId() {
        return recipientId;
    }
}
