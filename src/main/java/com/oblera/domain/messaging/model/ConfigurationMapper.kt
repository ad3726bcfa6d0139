/*
 * Maps a configuration API result into a Configuration as an RxJava Function, so it can be handed
 * to map on a stream. Mime types from images and documents are merged into one list, images first,
 * each non-null API integration goes through the IntegrationMapper, and the result is stamped with
 * the provider's current time.
 */
package com.oblera.domain.messaging.model

import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.repositories.mapper.IntegrationMapper
import com.oblera.domain.messaging.repositories.model.api.ConfigurationApiResult
import com.oblera.domain.messaging.utils.isNotNull
import io.reactivex.functions.Function

class ConfigurationMapper(
        private val integrationMapper: IntegrationMapper = IntegrationMapper(),
        private val timeProvider: TimeProvider
) : Function<ConfigurationApiResult, Configuration> {

    override fun apply(configurationApiResult: ConfigurationApiResult): Configuration {
        val mimeTypeList = mutableListOf<String>()
        val extensionList = mutableListOf<String>()
        val integrations = mutableListOf<Integration>()

        configurationApiResult.imageServiceConfiguration?.let {
            it.images?.mapNotNull { image -> image?.mimeType }?.let { images ->
                mimeTypeList.addAll(images)
            }

            it.documents?.mapNotNull { document -> document?.mimeType }?.let { documents ->
                mimeTypeList.addAll(documents)
            }
        }

        // Null entries are dropped before mapping, so integrations holds only mapped results.
        configurationApiResult.integrationApiResultList?.mapNotNull { integrationApiResult ->
            integrationApiResult?.let { integrationMapper.apply(it) }
        }?.let {
            integrations.addAll(it)
        }

        return Configuration(
                mimeTypeList,
                extensionList,
                integrations,
                timeProvider.getTime(),
                configurationApiResult.imageServiceConfiguration?.images?.isNotNull()
                        ?: false,
                configurationApiResult.imageServiceConfiguration?.documents?.isNotNull()
                        ?: false
        )
    }
}
