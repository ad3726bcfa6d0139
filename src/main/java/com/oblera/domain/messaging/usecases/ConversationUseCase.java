/*
 * Gives the conversation screen one entry point to the MessagingAgent, and most methods pass their
 * arguments straight through and return the agent's observable. refreshMessages invalidates the
 * agent's data for the conversation before fetching. removePendingMessage wraps a synchronous
 * delete in an observable that reports the outcome as a boolean.
 */
package com.oblera.domain.messaging.usecases;

import com.oblera.domain.messaging.MessagingAgent;
import com.oblera.domain.messaging.model.ConversationMessages;

import rx.Observable;
import rx.Subscriber;

public class ConversationUseCase {

    final  MessagingAgent messagingAgent;

    public ConversationUseCase(MessagingAgent messagingAgent){
        this.messagingAgent = messagingAgent;
    }

    public Observable<ConversationMessages> getMessages(String conversationId, String lastMessageId){
        return messagingAgent.getMessages(lastMessageId, conversationId);
    }

    public Observable<ConversationMessages> getMessages(String conversationId, String lastMessageId, String senderId ){
        return messagingAgent.getMessages(conversationId, lastMessageId, senderId);
    }

    public Observable<ConversationMessages> refreshMessages(String conversationId, String lastMessageId){
        // invalidate runs at once when refreshMessages is called, before anyone subscribes to the
        // returned observable.
        messagingAgent.invalidate(conversationId);
        return getMessages(conversationId, lastMessageId);
    }

    public Observable<ConversationMessages> getMoreMessages(String conversationId, String lastMessageId){
        return messagingAgent.getOldMessages(conversationId, lastMessageId);
    }

    public Observable<ConversationMessages> loadNewestMessages(String conversationId, String lastMessageId){
        return messagingAgent.getNewMessages(conversationId, lastMessageId);
    }

    public Observable<Boolean> markMessageAsRead (String conversationId){
        return messagingAgent.markMessageAsRead(conversationId);
    }

    public Observable<Boolean> markMessageAsUnread(String conversationId) {
        return messagingAgent.markMessageAsRead(conversationId);
    }

    public Observable<Boolean> deleteConversation(String conversationId, String lastMessageId) {
        return messagingAgent.deleteConversation(conversationId, lastMessageId);
    }

    /**
     * Emits exactly one value and then completes: true if deletePendingMessage returned normally,
     * false if it threw any Exception. An Exception from the delete therefore reaches the
     * subscriber as false and never as an error.
     */
    public Observable<Boolean> removePendingMessage (final String temporalId, final String conversationId){
        return Observable.a(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    messagingAgent.deletePendingMessage(temporalId, conversationId);
                    subscriber.onNext(true);
                }catch (Exception e){
                    subscriber.onNext(false);
                }

                subscriber.onCompleted();
            }
        });
    }

}
