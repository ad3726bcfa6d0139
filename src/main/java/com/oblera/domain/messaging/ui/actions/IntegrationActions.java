/*
 * Relays integration action lists: setIntegrationActions pushes each list to everyone currently
 * subscribed through getIntegrationActions.
 */
package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.model.IntegrationAction;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class IntegrationActions {

    /**
     * A PublishSubject keeps no history, so subscribers see only lists sent after they subscribe,
     * and RxJava 2 rejects a null list passed to onNext.
     */
    private Subject<List<IntegrationAction>> integrationActionListObservable = PublishSubject.create();

    public static IntegrationActions create() {
        return new IntegrationActions();
    }

    public Observable<List<IntegrationAction>> getIntegrationActions() {
        return this.integrationActionListObservable;
    }

    public void setIntegrationActions(List<IntegrationAction> integrationAction) {
        integrationActionListObservable.onNext(integrationAction);
    }

}
