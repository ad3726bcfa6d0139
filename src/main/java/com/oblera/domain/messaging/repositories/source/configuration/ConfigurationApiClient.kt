/*
 * Fetches a user's configuration from the REST interface and converts each emitted response with a
 * ConfigurationMapper. The default mapper is built from an IntegrationMapper and a
 * SystemTimeProvider, and a different one can be passed through the constructor.
 */
package com.oblera.domain.messaging.repositories.source.configuration

import com.oblera.domain.messaging.base.time.SystemTimeProvider
import com.oblera.domain.messaging.model.Configuration
import com.oblera.domain.messaging.model.ConfigurationMapper
import com.oblera.domain.messaging.repositories.mapper.IntegrationMapper

import io.reactivex.Observable

class ConfigurationApiClient constructor(
        private val configurationApiRest: ConfigurationApiRest,
        private val mapper: ConfigurationMapper = ConfigurationMapper(IntegrationMapper(), SystemTimeProvider())
) : ConfigurationDataSource {

    /**
     * Errors from the REST call reach the subscriber without handling.
     */
    override fun getConfiguration(userId: String): Observable<Configuration> = configurationApiRest
            .getConfiguration(userId)
            .map(mapper)
}
