/*
 * Copies the fields of an integration API result one to one into an Integration model. The only
 * change is that a null displayName becomes an empty string.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.model.Integration
import com.oblera.domain.messaging.repositories.model.api.IntegrationApiResult

import io.reactivex.functions.Function

class IntegrationMapper : Function<IntegrationApiResult, Integration> {
    override fun apply(integrationApiResult: IntegrationApiResult): Integration {
        // Arguments follow the Integration constructor order: name, iconUrl, isHtml, displayName,
        // initialCtaText.
        return Integration(integrationApiResult.name,
                integrationApiResult.iconUrl, integrationApiResult.isHtml,
                integrationApiResult.displayName ?: "",
                integrationApiResult.initialCtaText)
    }

}
