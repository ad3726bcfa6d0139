/*
 * Contract for fetching a user's integration flow URL as an Observable of IntegrationAuthDTO.
 */
package com.oblera.domain.messaging.repositories.source.integration

import com.oblera.domain.messaging.repositories.model.dto.IntegrationAuthDTO

import io.reactivex.Observable

interface IntegrationAuthDataSource {

    fun getIntegrationFlowUrl(userId: String, getIntegrationAuthTokenRequest: GetIntegrationAuthTokenRequest):
        Observable<IntegrationAuthDTO>
}
