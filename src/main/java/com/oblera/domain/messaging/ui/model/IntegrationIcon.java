package com.oblera.domain.messaging.ui.model;

/** An app icon for the integration of the given name. */
public abstract class IntegrationIcon {

    public abstract String getIntegrationName();

    public abstract int getIntegrationIcon();

    public static IntegrationIcon create(String integrationName, int integrationIcon) {
        return new AutoValue_IntegrationIcon(integrationName, integrationIcon);
    }
}
