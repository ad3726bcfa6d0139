/*
 * Wraps the block agent's block, unblock and blocked-status calls so each accepts a nullable user
 * id and never returns a null stream.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.BlockAgent
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
open class BlockingUseCase(private val blockAgent: BlockAgent) {

    /**
     * A null userId skips the agent entirely; if the agent returns no Observable, the elvis
     * fallback emits one false instead.
     */
    open fun blockUser(userId: String?): Observable<Boolean> {
        return if (userId != null) {
            blockAgent.blockUser(userId) ?: Observable.just(false)
        } else {
            Observable.just(false)
        }
    }

    open fun unblockUser(userId: String?): Observable<Boolean> {
        return if (userId != null) {
            blockAgent.unblockUser(userId) ?: Observable.just(false)
        } else {
            Observable.just(false)
        }
    }

    open fun isBlockedUser(userId: String?): Observable<Boolean> {
        return if (userId != null) {
            blockAgent.isBlocked(userId) ?: Observable.just(false)
        } else {
            Observable.just(false)
        }
    }
}
