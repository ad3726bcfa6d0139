/*
 * Keeps pending outgoing messages in memory, grouped by conversation id and then by temporary id.
 * addSendingMessage stores a message, addFailedMessage later marks that stored object FAILED in
 * place, getPendingMessages lists a conversation's messages and removePendingMessage drops one, so
 * a message has to be added before it can be failed or removed. Every method works on the one
 * nested map, which clear empties.
 */
package com.oblera.domain.messaging.repositories.source.pendingmessages;

import com.oblera.domain.messaging.model.Attachment;
import com.oblera.domain.messaging.model.ContentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class MemCachePendingMessage implements PendingMessgeDataSource {

    /**
     * Outer keys are conversation ids and inner keys are temporary ids. The inner LinkedHashMap
     * keeps insertion order, so listings come back in the order messages were added. Re-adding an
     * existing temporary id replaces the message but keeps its original position.
     */
    final Map<String, LinkedHashMap<String, PendingMessage>> pendingMessages = new HashMap<>();

    @Override
    public Observable<PendingMessage> addFailedMessage(final String conversationId, final String temporaryId) {
        return Observable.a(new Observable.OnSubscribe<PendingMessage>() {
            @Override
            public void call(Subscriber<? super PendingMessage> subscriber) {
                // The status changes on each run of call, even when the subscriber has already
                // unsubscribed. Because the stored object itself is mutated, later listings show
                // it as FAILED.
                PendingMessage sendingMessage = getSendingMessage(conversationId, temporaryId);
                if(sendingMessage != null)
                    sendingMessage.setStatus(PendingMessage.Status.FAILED);
                if (!subscriber.isUnsubscribed()) {
                    // When no message matches, the subscriber gets only completion and no item.
                    if(sendingMessage != null) subscriber.onNext(sendingMessage);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<PendingMessage> addSendingMessage(final PendingMessage message) {
        return Observable.a(new Observable.OnSubscribe<PendingMessage>() {
            @Override
            public void call(Subscriber<? super PendingMessage> subscriber) {
                // The per-conversation map is created lazily, on the first message added for that
                // conversation.
                if(!pendingMessages.containsKey(message.getConversationId())){
                    pendingMessages.put(message.getConversationId(), new LinkedHashMap<String, PendingMessage>());
                }
                pendingMessages.get(message.getConversationId()).put(message.getTemporaryId(), message);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(message);
                    subscriber.onCompleted();
                }
            }
        });
    }

    private PendingMessage getPendingMessage( final String conversationId, final String temporaryId){
        return  pendingMessages.get(conversationId).containsKey(temporaryId) && pendingMessages.get(conversationId).get(temporaryId).getStatus().equals(
                PendingMessage.Status.SENDING)?pendingMessages.get(conversationId).get(temporaryId):null;
    }

    private PendingMessage createSendingMessage(final String message, final String temporaryId, final String id,
                                                final String s, final ContentType type) {
        return new PendingMessage(message, temporaryId, id, new ArrayList<Attachment>(),PendingMessage.Status.SENDING);
    }

    /**
     * Returns null when the conversation or the temporary id is unknown, and otherwise returns the
     * stored message whatever its status.
     */
    final PendingMessage getSendingMessage(final String conversationId, final String messageId) {
        return pendingMessages.containsKey(conversationId) ?pendingMessages.get(conversationId).get(messageId):null;
    }

    @Override
    public void removePendingMessage(String temporaryId, String conversationId) {
        // Unknown conversations are ignored. The inner map is kept even after its last message is
        // removed.
        if (!pendingMessages.containsKey(conversationId)) return;
        pendingMessages.get(conversationId).remove(temporaryId);
    }

    @Override
    public Observable<List<PendingMessage>> getPendingMessages(final String conversationId) {
        return Observable.a(new Observable.OnSubscribe<List<PendingMessage>>() {
            @Override
            public void call(Subscriber<? super List<PendingMessage>> pendingMessagesSubscriber) {

                // Listing an unknown conversation also registers an empty map for it, so this read
                // has a side effect and emits an empty list.
                if(!pendingMessages.containsKey(conversationId)){
                    pendingMessages.put(conversationId,new LinkedHashMap<String, PendingMessage>());
                }
                // A new list is emitted, so callers can change it without touching the store,
                // though its elements are the stored objects.
                List<PendingMessage> result = new ArrayList<>();
                result.addAll(pendingMessages.get(conversationId).values());
                if (!pendingMessagesSubscriber.isUnsubscribed()) {
                    pendingMessagesSubscriber.onNext(result);
                    pendingMessagesSubscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public void clear() {
        pendingMessages.clear();
    }
}
