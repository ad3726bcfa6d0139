/*
 * Abstract value type exposing a flow URL, created only through its create factory.
 */
package com.oblera.domain.messaging.model;

public abstract class IntegrationAuth {
    public abstract String getFlowUrl();

    static public IntegrationAuth create(String flowUrl){
        return new AutoValue_IntegrationAuth(flowUrl);
    }
}
