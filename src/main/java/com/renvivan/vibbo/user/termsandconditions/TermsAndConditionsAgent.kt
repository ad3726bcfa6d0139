/*
 * Reads and writes the current user's terms-and-conditions acceptance through the API, sending the
 * session token in a "Token" header on each call. Every successful result is mirrored into the
 * local cache, so the cache only holds a value the server returned or accepted.
 */
package com.renvivan.vibbo.user.termsandconditions

import com.renvivan.vibbo.user.auth.User
import com.renvivan.vibbo.user.auth.VibboAuthSession
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditions
import com.renvivan.vibbo.user.termsandconditions.api.TermsAndConditionsApi

import io.reactivex.Completable
import io.reactivex.Single

class TermsAndConditionsAgent(
        private val api: TermsAndConditionsApi,
        private val user: User,
        private val session: VibboAuthSession,
        private val cache: TermsAndConditionsCache) {

    /**
     * Errors from the request reach the subscriber and leave the cached flag untouched.
     */
    fun getAcceptTermsAndConditions(): Single<Boolean> {
        return api
                .getTermsAndConditions("Token ${session.token}", user.id)
                .map { it.acceptTermsAndConditions }
                .doOnSuccess { cache.setAcceptTermsAndConditions(it) }
    }

    /**
     * The cache is written only on completion, so a failed PUT keeps the previous cached value.
     */
    fun setAcceptTermsAndConditions(acceptTermsAndConditions: Boolean): Completable {
        return api
                .setTermsAndConditions(
                        "Token ${session.token}",
                        user.id,
                        TermsAndConditions(
                                acceptTermsAndConditions
                        ))
                .doOnComplete { cache.setAcceptTermsAndConditions(acceptTermsAndConditions) }
    }
}
