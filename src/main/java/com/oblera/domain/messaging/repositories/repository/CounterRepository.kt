/*
 * Reads the unread counter through MessagingRepositoryPattern over a list of sources. The
 * repository supplies how to ask one source and how to store the answer in another. The Builder
 * collects sources in the order they are added, and build copies that list. closeSession is passed
 * on to every source.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.repositories.source.unreadcounter.UnreadCounterDataSource
import com.oblera.domain.messaging.usecases.CloseSession

import io.reactivex.Observable

/** Asks the counter sources in the order they were added; the answer is stored in the others. */
class CounterRepository private constructor(
        private val dataSources: List<UnreadCounterDataSource>,
        private val repositoryPattern: MessagingRepositoryPattern
) : CloseSession {

    /**
     * The executor asks a source for this user's count; the populator hands the count to a source
     * to keep.
     */
    fun getUnreadCounter(userId: String): Observable<Long> = repositoryPattern.executeQuery(dataSources,
            QueryExecutor { source: UnreadCounterDataSource -> source.getUnreadCounter(userId) },
            QueryPopulator { source: UnreadCounterDataSource, counter: Long -> source.populate(counter) })

    /**
     * Calls closeSession on each source in the order they were added.
     */
    override fun closeSession() {
        dataSources.forEach(UnreadCounterDataSource::closeSession)
    }

    class Builder {
        private val dataSources = ArrayList<UnreadCounterDataSource>()
        private var repositoryPattern = MessagingRepositoryPattern()

        fun addDataSource(dataSource: UnreadCounterDataSource) = apply { dataSources.add(dataSource) }

        fun repositoryPattern(repositoryPattern: MessagingRepositoryPattern) = apply { this.repositoryPattern = repositoryPattern }

        /**
         * toList copies the sources, so adding more to the builder later does not change a
         * repository already built.
         */
        fun build() = CounterRepository(dataSources.toList(), repositoryPattern)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
