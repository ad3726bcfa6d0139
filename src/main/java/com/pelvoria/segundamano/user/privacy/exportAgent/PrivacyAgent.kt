/*
 * Forwards user deletion and data-export requests for a user id to the given PrivacyApiInterface
 * and returns its Completables unchanged.
 */
package com.pelvoria.segundamano.user.privacy.exportAgent

import io.reactivex.Completable

class PrivacyAgent(apiInterface: PrivacyApiInterface) {

    private val api: PrivacyApiInterface = apiInterface

    fun deleteUser(userId: String): Completable = api.deleteUser(userId)

    fun exportClaim(userId: String): Completable = api.exportClaim(userId)
}
