/*
 * Registers the device for push through MessagingRepositoryPattern over an ordered list of
 * sources. The repository supplies how to send the request to a source and how to store the
 * resulting DTO in another. The Builder collects the sources and the pattern, and build freezes a
 * copy of the source list.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceDTO
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceDataSource
import com.oblera.domain.messaging.repositories.source.push.RegisterDeviceRequest

import io.reactivex.Observable

/** Asks the register sources in the order they were added; the answer is stored in the others. */
class RegisterDeviceRepository private constructor(
        private val dataSources: List<RegisterDeviceDataSource>,
        private val repositoryPattern: MessagingRepositoryPattern
) {

    /**
     * The executor sends the same request to a source, and the populator stores the returned DTO
     * in a source.
     */
    fun registerDevice(request: RegisterDeviceRequest): Observable<RegisterDeviceDTO> = repositoryPattern.executeQuery(dataSources,
            QueryExecutor { source: RegisterDeviceDataSource -> source.registerDevice(request) },
            QueryPopulator { source: RegisterDeviceDataSource, dto: RegisterDeviceDTO -> source.populate(dto) })

    class Builder {
        private val dataSources = ArrayList<RegisterDeviceDataSource>()
        private var repositoryPattern = MessagingRepositoryPattern()

        // Despite its name, each call adds one more source rather than replacing the previous one.
        fun dataSource(dataSource: RegisterDeviceDataSource) = apply { dataSources.add(dataSource) }

        fun repositoryPattern(repositoryPattern: MessagingRepositoryPattern) = apply { this.repositoryPattern = repositoryPattern }

        // toList copies the sources, so reusing the builder does not change a repository already
        // built.
        fun build() = RegisterDeviceRepository(dataSources.toList(), repositoryPattern)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
