/*
 * Fetches the stored user model by handing the same selector, which picks the user off the
 * handler's argument, to one of two handlers: executeAtomic returns the Optional directly, while
 * executeSingle returns it inside an Rx Single.
 */
package com.oblera.domain.messaging.database.dao.user

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.UserModel
import io.reactivex.Single

class GetUserDAO(
        val atomicDatabaseHandler: AtomicDatabaseHandler,
        val singleDatabaseHandler: SingleDatabaseHandler) {

    fun executeAtomic(): Optional<UserModel> = atomicDatabaseHandler.executeUser {
        it.user
    }

    fun executeSingle(): Single<Optional<UserModel>> = singleDatabaseHandler.executeUser {
        it.user
    }
}
