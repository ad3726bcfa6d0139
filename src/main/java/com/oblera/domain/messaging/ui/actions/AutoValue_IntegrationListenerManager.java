/*
 * Holds the listener list that IntegrationListenerManager works on; the constructor rejects null,
 * and equals, hashCode and toString all follow the list's contents.
 */
package com.oblera.domain.messaging.ui.actions;

import java.util.List;

final class AutoValue_IntegrationListenerManager extends IntegrationListenerManager {

    private final List<IntegrationListenerManager.IntegrationListener> integrationListenerList;

    AutoValue_IntegrationListenerManager(
            List<IntegrationListenerManager.IntegrationListener> integrationListenerList) {
        if (integrationListenerList == null) {
            throw new NullPointerException("Null integrationListenerList");
        }
        // The list is stored as passed, so add and remove on the manager change this same list.
        this.integrationListenerList = integrationListenerList;
    }

    @Override
    List<IntegrationListenerManager.IntegrationListener> integrationListenerList() {
        return integrationListenerList;
    }

    @Override
    public String toString() {
        return "IntegrationListenerManager{"
                + "integrationListenerList=" + integrationListenerList
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof IntegrationListenerManager) {
            IntegrationListenerManager that = (IntegrationListenerManager) o;
            return (this.integrationListenerList.equals(that.integrationListenerList()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For the empty list from create, List.hashCode is 1, so h is 1000003 ^ 1 = 1000002, and
        // it changes whenever listeners are added or removed.
        int h = 1;
        h *= 1000003;
        h ^= this.integrationListenerList.hashCode();
        return h;
    }

}
