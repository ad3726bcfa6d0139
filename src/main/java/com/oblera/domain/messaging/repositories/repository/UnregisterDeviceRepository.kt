/*
 * Unregisters the device from push through MessagingRepositoryPattern over an ordered list of
 * sources. The repository supplies how to send the request to a source and how to store the
 * resulting DTO in another. The Builder collects the sources and the pattern, and build freezes a
 * copy of the source list.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceDTO
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceDataSource
import com.oblera.domain.messaging.repositories.source.push.UnregisterDeviceRequest

import io.reactivex.Single

/** Asks the unregister sources in the order they were added; the answer is stored in the others. */
class UnregisterDeviceRepository private constructor(
        private val dataSources: List<UnregisterDeviceDataSource>,
        private val repositoryPattern: MessagingRepositoryPattern
) {

    /**
     * Uses executeSingleQuery, so the answer is a Single rather than the Observable that
     * registerDevice and the counter give.
     */
    fun unregisterDevice(request: UnregisterDeviceRequest): Single<UnregisterDeviceDTO> = repositoryPattern.executeSingleQuery(dataSources,
            QueryExecutor { source: UnregisterDeviceDataSource -> source.unregisterDevice(request) },
            QueryPopulator { source: UnregisterDeviceDataSource, dto: UnregisterDeviceDTO -> source.populate(dto) })

    /**
     * Each addDataSource call appends a source, and the order of the calls sets the order of the
     * query.
     */
    class Builder {
        private val dataSources = ArrayList<UnregisterDeviceDataSource>()
        private var repositoryPattern = MessagingRepositoryPattern()

        fun addDataSource(dataSource: UnregisterDeviceDataSource) = apply { dataSources.add(dataSource) }

        fun repositoryPattern(repositoryPattern: MessagingRepositoryPattern) = apply { this.repositoryPattern = repositoryPattern }

        // toList copies the sources, so later builder changes do not reach this repository.
        fun build() = UnregisterDeviceRepository(dataSources.toList(), repositoryPattern)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
