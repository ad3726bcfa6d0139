/*
 * Contract for inbox access. Every data call returns an RxJava Observable, the user and token are
 * set through updateUser instead of being passed to each call, and isLoginError classifies
 * failures those Observables emit.
 */
package com.oblera.comcenter.interactors;

import com.oblera.comcenter.models.Ads;
import com.oblera.comcenter.models.ConversationMessages;
import com.oblera.comcenter.models.InboxConversations;
import com.oblera.comcenter.models.Message;

import rx.Observable;

public interface ComCenterInteractorInterface {

    /**
     * Replaces the user id and session token that later calls use.
     */
    void updateUser(String userId, String token);

    Observable<Long> getCounter();

    Observable<InboxConversations> getInboxMessages();

    /**
     * lastConversationId marks where the next page should start.
     */
    Observable<InboxConversations> getMoreInboxMessages(String lastConversationId);

    Observable<ConversationMessages> getConversationMessages(String conversationId);

    Observable<ConversationMessages> getOlderConversationMessages(String conversationId, String lastMessageId);

    Observable<ConversationMessages> getNewerConversationMessages(String conversationId, String firstMessageId);

    Observable<Ads> getAdList(String adIds);

    Observable<Message> replyConversationMessage(String inReplayTo, String replyMessage);

    Observable<Boolean> deleteConversation(String conversationId);

    Observable<String> markMessageRead(String messageId);

    boolean isLoginError(Throwable error);
}
