package com.oblera.domain.messaging.usecases;

import com.oblera.domain.messaging.DisplayIntegrationAuthMapper;
import com.oblera.domain.messaging.IntegrationAuthAgent;

import io.reactivex.Observable;

/** The URL where an integration's flow starts for this conversation's item and partner. */
public class GetIntegrationFlowUrl {

    private final IntegrationAuthAgent integrationAuthAgent;
    private final DisplayIntegrationAuthMapper displayIntegrationAuthMapper;

    private GetIntegrationFlowUrl(IntegrationAuthAgent integrationAuthAgent,
                                  DisplayIntegrationAuthMapper displayIntegrationAuthMapper) {
        this.integrationAuthAgent = integrationAuthAgent;
        this.displayIntegrationAuthMapper = displayIntegrationAuthMapper;
    }

    public static GetIntegrationFlowUrl create(IntegrationAuthAgent integrationAuthAgent,
                                               DisplayIntegrationAuthMapper displayIntegrationAuthMapper) {
        return new GetIntegrationFlowUrl(integrationAuthAgent, displayIntegrationAuthMapper);
    }

    public Observable<String> execute(String itemId, String itemType, String partnerId, String integrationName) {
        return integrationAuthAgent.getIntegrationFlowUrl(itemId, itemType, partnerId, integrationName)
                .map(displayIntegrationAuthMapper);
    }
}
