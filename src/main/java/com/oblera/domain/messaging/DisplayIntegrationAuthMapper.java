package com.oblera.domain.messaging;

import com.oblera.domain.messaging.model.IntegrationAuth;

import io.reactivex.functions.Function;

/** Gives the screen the flow URL of an integration auth. */
public class DisplayIntegrationAuthMapper implements Function<IntegrationAuth, String> {

    public static DisplayIntegrationAuthMapper create() {
        return new DisplayIntegrationAuthMapper();
    }

    @Override
    public String apply(IntegrationAuth integrationAuth) {
        return integrationAuth.getFlowUrl();
    }
}
