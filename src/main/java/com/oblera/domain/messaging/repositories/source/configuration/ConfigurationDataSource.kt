/*
 * getConfiguration must be implemented, while populate and clear default to no-ops for sources
 * without storage.
 */
package com.oblera.domain.messaging.repositories.source.configuration

import com.oblera.domain.messaging.model.Configuration

import io.reactivex.Observable

interface ConfigurationDataSource  {
    fun getConfiguration(userId: String): Observable<Configuration>

    fun populate(configuration: Configuration){}
    fun clear() {}
}
