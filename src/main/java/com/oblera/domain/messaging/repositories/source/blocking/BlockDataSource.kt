/*
 * Sets the contract for blocking sources. Each operation defaults to an empty Observable and
 * populate defaults to a no-op, so an implementation overrides only what it supports.
 */
package com.oblera.domain.messaging.repositories.source.blocking

import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO
import com.oblera.domain.messaging.usecases.CloseSession

import io.reactivex.Observable

interface BlockDataSource : CloseSession {

    fun blockUser(userId: String, blockedUserId: String) : Observable<BlockUserDTO> =
            Observable.empty()
    fun unblockUser(userId: String, blockedUserId: String) : Observable<BlockUserDTO> =
            Observable.empty()

    fun isUserBlocked(userId: String, blockedUserId: String) : Observable<BlockUserDTO> =
            Observable.empty()

    fun populate(blockUserDTO : BlockUserDTO) {}

}
