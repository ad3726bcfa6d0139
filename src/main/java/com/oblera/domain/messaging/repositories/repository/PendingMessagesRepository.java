/*
 * Forwards each pending-message operation unchanged to the PendingMessgeDataSource given at
 * construction, with no caching, checks or threading of its own. The Observable-returning calls
 * hand back the data source's stream as is. removePendingMessage and clear return nothing, so a
 * failure there can surface only as an exception thrown by the data source.
 */
package com.oblera.domain.messaging.repositories.repository;

import com.oblera.domain.messaging.repositories.source.pendingmessages.PendingMessage;
import com.oblera.domain.messaging.repositories.source.pendingmessages.PendingMessgeDataSource;

import java.util.List;

import rx.Observable;

public class PendingMessagesRepository {

    private final PendingMessgeDataSource dataSource;

    public PendingMessagesRepository(PendingMessgeDataSource dataSoruce) {
        this.dataSource = dataSoruce;
    }

    public Observable<PendingMessage> addFailedMessage(String conversationId, String replyText) {
        return dataSource.addFailedMessage(conversationId, replyText);
    }

    public Observable<PendingMessage> addSendingMessage(PendingMessage pendingMessage) {
        return dataSource.addSendingMessage(pendingMessage);
    }

    public void removePendingMessage(String pendingMessageId, String conversationId) {
        dataSource.removePendingMessage(pendingMessageId, conversationId);
    }

    public Observable<List<PendingMessage>> getPendingMessages(String conversationId) {
        return dataSource.getPendingMessages(conversationId);
    }

    public void clear() {
        dataSource.clear();
    }
}
