package com.oblera.domain.messaging.model;

/** An action (a label and the link it opens) offered by an ongoing integration. */
public abstract class IntegrationContextAction {

    public abstract String getLabel();

    public abstract String getHRef();

    public static IntegrationContextAction create(String label, String hRef) {
        return new AutoValue_IntegrationContextAction(label, hRef);
    }
}
