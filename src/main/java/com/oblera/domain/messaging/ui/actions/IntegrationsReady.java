/*
 * Relays integration provider lists: setIntegrationProviders passes each list to the current
 * subscribers of getIntegrationProviders.
 */
package com.oblera.domain.messaging.ui.actions;

import com.oblera.domain.messaging.model.IntegrationProvider;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class IntegrationsReady {

    /**
     * With a PublishSubject, a subscriber that joins late misses earlier lists, and a list sent
     * with no subscribers is dropped.
     */
    private Subject<List<IntegrationProvider>> integrationProviderListObservable = PublishSubject.create();

    public static IntegrationsReady create() {
        return new IntegrationsReady();
    }

    public Observable<List<IntegrationProvider>> getIntegrationProviders() {
        return this.integrationProviderListObservable;
    }

    public void setIntegrationProviders(List<IntegrationProvider> integrationProvider) {
        integrationProviderListObservable.onNext(integrationProvider);
    }

}
