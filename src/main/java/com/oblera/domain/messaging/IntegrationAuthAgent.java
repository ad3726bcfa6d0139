/*
 * Fetches an integration's auth flow for an item and a partner on behalf of the logged user. The
 * Builder supplies the repository, the mapper and the session agent. getIntegrationFlowUrl then
 * runs inside the session and maps the repository's answer into an IntegrationAuth.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.session.AuthenticatedAgent;
import com.oblera.domain.messaging.model.IntegrationAuth;
import com.oblera.domain.messaging.model.IntegrationAuthMapper;
import com.oblera.domain.messaging.repositories.repository.IntegrationAuthRepository;
import com.oblera.domain.messaging.repositories.source.integration.GetIntegrationAuthTokenRequest;

import io.reactivex.Observable;

/** Asks the server, for the logged user, where a third-party integration's flow starts. */
public abstract class IntegrationAuthAgent {

    public static Builder builder() {
        return new AutoValue_IntegrationAuthAgent.Builder();
    }

    abstract IntegrationAuthRepository integrationAuthRepository();

    abstract IntegrationAuthMapper integrationAuthMapper();

    abstract AuthenticatedAgent authenticatedAgent();

    public Observable<IntegrationAuth> getIntegrationFlowUrl(String itemId, String itemType, String partnerId,
                                                             String integrationName) {
        // The session id is passed beside the request rather than inside it. The item id, item
        // type, partner id and integration name travel together in GetIntegrationAuthTokenRequest.
        return authenticatedAgent().executeWithSession(session -> integrationAuthRepository()
                .getIntegrationFlowUrl(session.getId(),
                        new GetIntegrationAuthTokenRequest(itemId, itemType, partnerId, integrationName))
                .map(integrationAuthMapper()));
    }

    public abstract static class Builder {
        public abstract Builder integrationAuthRepository(IntegrationAuthRepository integrationAuthRepository);

        public abstract Builder integrationAuthMapper(IntegrationAuthMapper integrationAuthMapper);

        public abstract Builder authenticatedAgent(AuthenticatedAgent authenticatedAgent);

        /**
         * Implemented by AutoValue_IntegrationAuthAgent.Builder, which builder() returns.
         */
        public abstract IntegrationAuthAgent build();
    }
}
