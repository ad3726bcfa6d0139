/*
 * Source of the events that ExpressAgent.observeWidget counts to decide when to refetch.
 */
package com.pelvoria.segundamano.express.lib.domain;

import com.pelvoria.segundamano.express.lib.domain.model.NewMessageEvent;

import rx.Observable;

public interface NewMessageEventEmitter {
    Observable<NewMessageEvent> observeNewMessages();
}
