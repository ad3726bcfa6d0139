/*
 * Turns block, unblock and block-status REST calls into streams of BlockUserDTO for the
 * BlockDataSource contract. Block and unblock share internalProcess, which looks at the raw
 * Retrofit Response and emits either a DTO or an error chosen by status code. The status check
 * works differently: it maps the body with IsBlockedDTOMapper and relies on failures arriving as
 * HttpException, turning a 404 into a not-blocked result.
 */
package com.oblera.domain.messaging.repositories.source.blocking

import com.oblera.domain.messaging.exceptions.IntegrationOnGoingException
import com.oblera.domain.messaging.exceptions.LoginRequiredException
import com.oblera.domain.messaging.repositories.mapper.IsBlockedDTOMapper
import com.oblera.domain.messaging.repositories.model.dto.BlockUserDTO
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

import java.net.ProtocolException

import retrofit2.HttpException
import retrofit2.Response

@Mockable
open class BlockApiClient constructor(private val blockingApiRest: BlockingApiRest) : BlockDataSource {


    /**
     * CHECK_USER_BLOCKED_NOT_FOUND_STATUS is matched in isUserBlocked, while
     * BLOCK_USER_OK_RESULT_STATUS is used only in the error message text.
     */
    companion object {
        const val CHECK_USER_BLOCKED_NOT_FOUND_STATUS = 404
        const val BLOCK_USER_OK_RESULT_STATUS = 200
    }

    override fun blockUser(userId: String, blockedUserId: String): Observable<BlockUserDTO> {
        return internalProcess(blockingApiRest.blockUser(userId, blockedUserId), blockedUserId, true)
    }

    override fun unblockUser(userId: String, blockedUserId: String): Observable<BlockUserDTO> {
        return internalProcess(blockingApiRest.unblockUser(userId, blockedUserId), blockedUserId, false)
    }

    /**
     * The DTO's flag comes from isBlockUser, not from the response body, which is Void. For
     * example, a successful unblockUser emits BlockUserDTO(blockedUserId, false).
     */
    private fun internalProcess(observable: Observable<Response<Void>>, partnerId: String, isBlockUser: Boolean): Observable<BlockUserDTO> {
        val observableMapped: Observable<BlockUserDTO> = observable
                .flatMap {
                    response ->

                    when {
                        // Retrofit's isSuccessful holds for any code from 200 to 299, so a 204
                        // also emits the DTO.
                        response.isSuccessful ->
                            Observable.just(BlockUserDTO(partnerId, isBlockUser))
                        // 401: session expired
                        response.code() == 401 ->
                            Observable.error(LoginRequiredException.create())
                        // 403: integration still in progress
                        response.code() == 403 ->
                            Observable.error(IntegrationOnGoingException.create())
                        else -> Observable.error(
                                ProtocolException("Invalid status. expected $BLOCK_USER_OK_RESULT_STATUS. get: ${response.code()}"))
                    }
                }
        return observableMapped
    }

    /**
     * onErrorResumeNext sits after map, so it also sees mapper failures. Only an HttpException
     * with code 404 becomes BlockUserDTO(blockedUserId, false), and every other error is passed on
     * unchanged.
     */
    override fun isUserBlocked(userId: String, blockedUserId: String): Observable<BlockUserDTO> {
        return blockingApiRest.isBlocked(userId, blockedUserId)
                .map(IsBlockedDTOMapper())
                .onErrorResumeNext { throwable: Throwable ->
                    if (throwable is HttpException && throwable.code() == CHECK_USER_BLOCKED_NOT_FOUND_STATUS) {
                        Observable.just(BlockUserDTO(blockedUserId, false))
                    } else {
                        Observable.error(throwable)
                    }
                }
    }
}
