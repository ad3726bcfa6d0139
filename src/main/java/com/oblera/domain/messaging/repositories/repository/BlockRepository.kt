/*
 * Looks up, sets and clears a block between a user and a partner by handing a list of block data
 * sources, a per-source query and a populate callback to MessagingRepositoryPattern. The public
 * constructor fixes that list as the database source followed by the API client, and populateUser
 * and closeSession run on every source in that list order.
 */
package com.oblera.domain.messaging.repositories.repository

import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryExecutor
import com.oblera.domain.messaging.base.MessagingRepositoryPattern.QueryPopulator
import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO
import com.oblera.domain.messaging.repositories.source.blocking.BlockApiClient
import com.oblera.domain.messaging.repositories.source.blocking.BlockDataSource
import com.oblera.domain.messaging.repositories.source.message.DatabaseDataSource
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
open class BlockRepository private constructor(
        private val dataSources: List<BlockDataSource>
) : CloseSession {

    /**
     * The three query methods differ only in which source call the executor makes; in each, the
     * populator passes a result DTO to the given source's populate.
     */
    open fun isUserBlocked(userId: String, partnerId: String): Observable<BlockUserDTO> {
        return repositoryPattern
                .executeQuery(dataSources, QueryExecutor { source: BlockDataSource -> source.isUserBlocked(userId, partnerId) }, QueryPopulator { source: BlockDataSource, blockUserDTO: BlockUserDTO ->
                    source.populate(blockUserDTO)
                })
    }

    open fun blockUser(userId: String, partnerId: String): Observable<BlockUserDTO> {
        return repositoryPattern
                .executeQuery(dataSources, QueryExecutor { source: BlockDataSource -> source.blockUser(userId, partnerId) }, QueryPopulator { source: BlockDataSource, blockUserDTO: BlockUserDTO ->
                    source.populate(blockUserDTO)
                })
    }

    open fun unblockUser(userId: String, partnerId: String): Observable<BlockUserDTO> {
        return repositoryPattern
                .executeQuery(dataSources, QueryExecutor { source: BlockDataSource -> source.unblockUser(userId, partnerId) }, QueryPopulator { source: BlockDataSource, blockUserDTO: BlockUserDTO ->
                    source.populate(blockUserDTO)
                })
    }

    open fun populateUser(blockUserDTO: BlockUserDTO) {
        dataSources.forEach { it.populate(blockUserDTO) }
    }

    /**
     * One pattern instance is created per repository and shared by all three query methods.
     */
    private val repositoryPattern = MessagingRepositoryPattern()

    override fun closeSession() {
        dataSources.forEach(BlockDataSource::closeSession)
    }

    /**
     * The list order here, database before API client, is the order in which the sources reach
     * executeQuery and the forEach loops.
     */
    constructor(
            databaseDataSource: DatabaseDataSource,
            blockApiClient: BlockApiClient
    ) : this(
            listOf<BlockDataSource>(
                    databaseDataSource,
                    blockApiClient
            )
    )
}
