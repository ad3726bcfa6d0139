/*
 * Implements IntegrationAuthDataSource over the REST interface, mapping each
 * IntegrationAuthApiResult emission to an IntegrationAuthDTO with the injected mapper.
 */
package com.oblera.domain.messaging.repositories.source.integration

import com.oblera.domain.messaging.repositories.mapper.IntegrationAuthDTOMapper
import com.oblera.domain.messaging.repositories.model.dto.IntegrationAuthDTO

import io.reactivex.Observable

class IntegrationAuthApiClient(
    private val integrationAuthApiRest: IntegrationAuthApiRest,
    private val integrationAuthDTOMapper: IntegrationAuthDTOMapper
) : IntegrationAuthDataSource {

    override fun getIntegrationFlowUrl(userId: String, getIntegrationAuthTokenRequest: GetIntegrationAuthTokenRequest):
        Observable<IntegrationAuthDTO> =
        integrationAuthApiRest.getIntegrationFlowUrl(userId, getIntegrationAuthTokenRequest)
            .map(integrationAuthDTOMapper)
}
