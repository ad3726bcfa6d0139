/*
 * Caches conversation messages in memory by conversation id, and indexes each cached message by
 * its id so read-state changes can reach it. populate merges fetched pages into a cached
 * conversation, populateMessage adds a sent reply, and getMessages answers only first-page
 * requests from the cache. clear(conversationId) removes a conversation together with its indexed
 * messages, and invalidate delegates to the cached ConversationMessagesDTO.
 */
package com.oblera.domain.messaging.repositories.source.message;

import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.repositories.model.dto.ConversationDTO;
import com.oblera.domain.messaging.repositories.model.dto.ConversationMessagesDTO;
import com.oblera.domain.messaging.repositories.model.dto.MarkAsReadDTO;
import com.oblera.domain.messaging.repositories.model.dto.MessageDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MessagesMemCache implements MessageDataSource {

    private final Map<String, ConversationMessagesDTO> conversations;
    private final Map<String, MessageDTO> messages;
    private final Map<String, Boolean> hasNext;

    {
        conversations = new HashMap<>();
        messages = new HashMap<>();
        hasNext = new HashMap<>();
    }

    @Override
    public Observable<ConversationMessagesDTO> getMessages(final GetMessagesRequest getMessagesRequest) {
        // Requests with a start message id are later pages and always miss, as do empty or
        // uncached conversation ids.
        if (!StringUtils.isEmpty(getMessagesRequest.getConversationId()) &&
                conversations.containsKey(getMessagesRequest.getConversationId()) &&
                StringUtils.isEmpty(getMessagesRequest.getStartMessageId()))
            return Observable.a(conversations.get(getMessagesRequest.getConversationId()));
        return Observable.a();
    }

    @Override
    public Observable<MessageDTO> replyMessage(final ReplyMessageRequest replyMessageRequest) {
        return Observable.a();
    }

    @Override
    public Observable<MarkAsReadDTO> setMessageAsRead(final String userId, final String messageId) {
        // Nothing is stored or sent; the result is built from constants whatever the user or
        // message id.
        return Observable.a(new MarkAsReadDTO(true, false));
    }

    @Override
    public Observable<MarkAsReadDTO> setMessageAsUnread(final String userId, final String messageId) {
        return Observable.a(new MarkAsReadDTO(false, false));
    }

    @Override
    public void populate(final GetMessagesRequest getMessagesRequest,
                         final ConversationMessagesDTO conversationMessages) {
        // Responses without a conversation or conversation id are ignored entirely, including
        // their messages.
        if (isValidResponse(conversationMessages)) {
            final String conversationId = conversationMessages.getConversationDTO().getConversationId();
            if (conversations.containsKey(conversationId)) {
                if (isFirstPage(getMessagesRequest)) {
                    populateFirstPage(conversationId, conversationMessages);
                } else {
                    populateLastPage(conversationId, conversationMessages);
                }
            } else if (StringUtils.isEmpty(getMessagesRequest.getStartMessageId())) {
                conversations.put(conversationId, conversationMessages);
                hasNext.put(conversationId, conversationMessages.hasNext());
            }
            saveMessagesConversationId(conversationMessages);
        }
    }


    private boolean isFirstPage(final GetMessagesRequest getMessagesRequest) {
        // A reverse request counts as a first page even with a start message id. For example,
        // start "m9" with reverse true prepends, and start "m9" without reverse appends.
        return (StringUtils.isEmpty(getMessagesRequest.getStartMessageId()) ||
                getMessagesRequest.isReverse());
    }

    private boolean isValidResponse(final ConversationMessagesDTO conversationMessages) {
        return (conversationMessages.getConversationDTO() != null &&
                !StringUtils.isEmpty(conversationMessages.getConversationDTO().getConversationId()));
    }

    private void saveMessagesConversationId(final ConversationMessagesDTO conversationMessages) {
        for (final MessageDTO message : conversationMessages.getMessages()) {
            messages.put(message.getId(), message);
        }
    }

    private void populateFirstPage(final String conversationId,
                                   final ConversationMessagesDTO conversationMessages) {
        final ConversationDTO conversation = conversationMessages.getConversationDTO();
        // The merge edits, in place, the list returned by getMessages(); nothing is put back into
        // the map.
        final List<MessageDTO> savedMessages = conversations.get(conversation.getConversationId()).getMessages();

        // An empty cached list is replaced whole, along with the new hasNext. Otherwise the
        // messages are merged and hasNext keeps its old value.
        if (savedMessages.isEmpty()) {
            conversations.put(conversationId, conversationMessages);
            hasNext.put(conversationId, conversationMessages.hasNext());
        } else {
            removeNonFreshMessages(savedMessages, conversationMessages.getMessages());
            savedMessages.addAll(0, conversationMessages.getMessages());
        }
    }

    private void populateLastPage(final String conversationId,
                                  final ConversationMessagesDTO conversationMessages) {
        final List<MessageDTO> savedMessages = conversations.get(conversationId).getMessages();
        removeNonFreshMessages(savedMessages, conversationMessages.getMessages());
        savedMessages.addAll(conversationMessages.getMessages());
    }

    /**
     * Duplicates are found through indexOf, so through MessageDTO.equals, and each incoming
     * message removes at most one cached copy. Example: cached [m3, m2] and page [m4, m3] leave
     * [m2], and prepending then gives [m4, m3, m2].
     */
    private void removeNonFreshMessages(List<MessageDTO> savedMessages, List<MessageDTO> messages) {
        for (MessageDTO message : messages) {
            final int savedMessageIndex = savedMessages.indexOf(message);
            if (savedMessageIndex >= 0) {
                savedMessages.remove(savedMessageIndex);
            }
        }
    }

    @Override
    public void populateAsRead(final String userId, final String messageId, boolean isRead) {
        // Only messages already indexed by populate or populateMessage are updated; other ids are
        // ignored.
        if (messages.containsKey(messageId)) {
            messages.get(messageId).setRead(isRead);
        }
    }

    @Override
    public void populateMessage(final ReplyMessageRequest replyMessageRequest,
                                final MessageDTO messageSent) {
        // A reply is added only if its conversation is cached and its id is new. It goes to index
        // 0, the same end where first pages are merged, and hasNext is set to true. Otherwise the
        // conversation is invalidated.
        if (conversations.containsKey(replyMessageRequest.getConversationId()) &&
                !messages.containsKey(messageSent.getId())) {
            messages.put(messageSent.getId(), messageSent);
            hasNext.put(replyMessageRequest.getConversationId(), true);
            conversations.get(replyMessageRequest.getConversationId()).getMessages().add(0, messageSent);
        } else {
            invalidate(replyMessageRequest.getConversationId());
        }
    }

    @Override
    public void invalidate(final String conversationId) {
        if (conversations.containsKey(conversationId)) {
            conversations.get(conversationId).invalidate();
        }
    }

    @Override
    public void clear() {
        conversations.clear();
        messages.clear();
        hasNext.clear();
    }

    @Override
    public void clear(final String conversationId) {
        final ConversationMessagesDTO removed = conversations.remove(conversationId);
        if (removed != null) {
            // Only the messages held in the removed conversation leave the index, and hasNext is
            // removed even when no conversation was cached.
            for (final MessageDTO message : removed.getMessages()) {
                messages.remove(message.getId());
            }
        }
        hasNext.remove(conversationId);
    }
}
