/*
 * Holds at most one Configuration in memory: populate replaces it, clear drops it, and
 * getConfiguration emits it or completes empty.
 */
package com.oblera.domain.messaging.repositories.source.configuration

import com.oblera.domain.messaging.model.Configuration

import io.reactivex.Observable

class MemCacheConfigurationDataSource : ConfigurationDataSource {

    private var configuration: Configuration? = null

    /**
     * userId is ignored, so the single stored value is returned whichever user asks.
     */
    override fun getConfiguration(userId: String): Observable<Configuration> {
        return configuration?.let { Observable.just(it) } ?: Observable.empty()
    }

    override fun populate(configuration: Configuration) {
        this.configuration = configuration
    }

    override fun clear() {
        configuration = null
    }
}
