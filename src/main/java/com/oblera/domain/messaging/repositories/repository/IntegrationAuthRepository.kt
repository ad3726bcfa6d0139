/*
 * Passes a user id and a token request unchanged to one integration auth data source and returns
 * its observable flow URL.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.repositories.model.dto.IntegrationAuthDTO
import com.oblera.domain.messaging.repositories.source.integration.GetIntegrationAuthTokenRequest
import com.oblera.domain.messaging.repositories.source.integration.IntegrationAuthDataSource

import io.reactivex.Observable

class IntegrationAuthRepository(private val integrationAuthDataSource: IntegrationAuthDataSource) {

    /**
     * No caching or source fallback happens here; whatever the data source emits or errors with
     * reaches the caller.
     */
    fun getIntegrationFlowUrl(userId: String, getIntegrationAuthTokenRequest: GetIntegrationAuthTokenRequest): Observable<IntegrationAuthDTO> {
        return integrationAuthDataSource.getIntegrationFlowUrl(userId, getIntegrationAuthTokenRequest)
    }
}
