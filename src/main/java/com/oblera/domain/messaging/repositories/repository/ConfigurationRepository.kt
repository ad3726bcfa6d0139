/*
 * Serves a user's configuration through MessagingRepositoryPattern and judges freshness by
 * comparing a configuration's creation time with the current time from TimeProvider against
 * timeToLive.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.model.Configuration
import com.oblera.domain.messaging.repositories.source.configuration.ConfigurationDataSource

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate

class ConfigurationRepository(
    private val dataSources: List<ConfigurationDataSource>,
    private val repositoryPattern: MessagingRepositoryPattern = MessagingRepositoryPattern(),
    private val timeToLive: Long,
    private val timeProvider: TimeProvider
) {

    private fun isFresh(configuration: Configuration) = isFresh(configuration.creationTime)

    /**
     * Passes an isFresh predicate as the fourth argument to executeQuery, alongside the usual
     * query and populate callbacks.
     */
    fun getConfiguration(userId: String): Observable<Configuration> {
        return repositoryPattern
            .executeQuery(
                dataSources,
                QueryExecutor { source: ConfigurationDataSource -> source.getConfiguration(userId) },
                QueryPopulator { source: ConfigurationDataSource, configuration: Configuration ->
                    source.populate(configuration)
                },
                Predicate { configuration -> isFresh(configuration) }
            )
    }

    /**
     * Drops stale configurations and takes the first fresh one; if the stream completes with none,
     * the Single fails with NoSuchElementException.
     */
    fun getFreshConfigurationSingle(userId: String): Single<Configuration> {
        return getConfiguration(userId)
            .filter { configuration -> isFresh(configuration) }
            .firstOrError()
    }

    /**
     * The comparison is strictly less than: with timeToLive 60000 and now 100000, a creation time
     * of 50000 gives an age of 50000, which is fresh, while 40000 gives exactly 60000, which is
     * stale.
     */
    private fun isFresh(time: Long) = timeProvider.getTime() - time < timeToLive
}
