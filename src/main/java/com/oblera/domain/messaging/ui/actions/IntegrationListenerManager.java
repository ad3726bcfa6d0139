/*
 * Keeps a mutable list of listeners and calls onIntegrationFinished on each, in insertion order,
 * whenever execute runs.
 */
package com.oblera.domain.messaging.ui.actions;

import java.util.ArrayList;
import java.util.List;

public abstract class IntegrationListenerManager {

    public static IntegrationListenerManager create() {
        return new AutoValue_IntegrationListenerManager(new ArrayList<>());
    }

    /**
     * Duplicates are allowed, so a listener added twice runs twice per execute and needs two
     * remove calls.
     */
    public void add(IntegrationListenerManager.IntegrationListener integrationListener) {
        integrationListenerList().add(integrationListener);
    }

    public void execute() {
        // Listeners must not call add or remove from inside onIntegrationFinished, because the
        // ArrayList from create fails its iteration when changed.
        for (IntegrationListener integrationListener : integrationListenerList()) {
            integrationListener.onIntegrationFinished();
        }
    }

    public void remove(IntegrationListenerManager.IntegrationListener integrationListener) {
        integrationListenerList().remove(integrationListener);
    }

    abstract List<IntegrationListenerManager.IntegrationListener> integrationListenerList();

    public interface IntegrationListener {
        void onIntegrationFinished();
    }

}
