/*
 * Runs caller-supplied reactive work only after the SessionProvider yields a session with a
 * non-empty id, and otherwise fails with LoginRequiredException. The Observable, Flowable and
 * Single variants share one validity check. The first two read the provider's session stream; the
 * Single variant reads singleSession.
 */
package com.oblera.domain.messaging.base.session

import com.oblera.domain.messaging.exceptions.LoginRequiredException

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate

class AuthenticatedAgent(
        private val sessionProvider: SessionProvider
) {
    /**
     * The token is not checked here, so a session with an id but no token still passes.
     */
    private fun isValidSession() = Predicate<SessionMessaging> { it.id.isNotEmpty() }

    /**
     * Invalid emissions are dropped silently, and the error fires only if the stream completes
     * without one valid session.
     */
    fun <T> executeWithSession(function: (SessionMessaging) -> Observable<T>): Observable<T> {
        return sessionProvider.session
                .filter(isValidSession())
                .switchIfEmpty(Observable.error(LoginRequiredException.create()))
                .flatMap(function)
    }

    fun <T> executeFlowableWithSession(function: (SessionMessaging) -> Flowable<T>): Flowable<T> {
        return sessionProvider.session
                .filter(isValidSession())
                .switchIfEmpty(Observable.error(LoginRequiredException.create()))
                .toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(function)
    }

    fun <T> executeSingleWithSession(function: (SessionMessaging) -> Single<T>): Single<T> =
            sessionProvider.singleSession
                    .flatMap { session ->
                        if (isValidSession().test(session))
                            function(session)
                        else
                            Single.error(LoginRequiredException())
                    }
}
