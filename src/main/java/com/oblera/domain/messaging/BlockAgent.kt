/*
 * Runs the block, unblock and block-check calls inside the logged user's session, passing
 * BlockRepository the session id together with the partner id. Each answer is then reduced to a
 * Boolean.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.repositories.repository.BlockRepository
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

/** Blocks, unblocks and checks the partner [partnerId] as the logged user. */
@Mockable
class BlockAgent(
        private val blockRepository: BlockRepository,
        private val authenticatedAgent: AuthenticatedAgent
) : CloseSession {

    fun blockUser(partnerId: String): Observable<Boolean> =
            authenticatedAgent.executeWithSession { blockRepository.blockUser(it.id, partnerId) }.map { it.isBlockedUser }

    /**
     * The flag is negated here, so true means the partner is no longer blocked.
     */
    fun unblockUser(partnerId: String): Observable<Boolean> =
            authenticatedAgent.executeWithSession { blockRepository.unblockUser(it.id, partnerId) }.map { it.isBlockedUser.not() }

    fun isBlocked(partnerId: String): Observable<Boolean> =
            authenticatedAgent.executeWithSession { blockRepository.isUserBlocked(it.id, partnerId) }.map { it.isBlockedUser }

    /**
     * Closing the session is handed straight to the repository.
     */
    override fun closeSession() {
        blockRepository.closeSession()
    }
}
