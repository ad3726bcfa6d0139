/*
 * Wraps only the flowUrl of an integration auth API result in an IntegrationAuthDTO, as an RxJava
 * Function for use in a mapping chain.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.repositories.model.api.IntegrationAuthApiResult
import com.oblera.domain.messaging.repositories.model.dto.IntegrationAuthDTO

import io.reactivex.functions.Function

class IntegrationAuthDTOMapper : Function<IntegrationAuthApiResult, IntegrationAuthDTO> {

    override fun apply(integrationAuthApiResult: IntegrationAuthApiResult): IntegrationAuthDTO {
        return IntegrationAuthDTO(integrationAuthApiResult.flowUrl)
    }

}
