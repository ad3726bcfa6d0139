/*
 * Implements RtmAgent without side effects: onLogin does nothing, and onLogout and both typing
 * calls ignore their input and immediately emit true.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Observable
import io.reactivex.Single

class NullRtmAgent : RtmAgent {

    override fun onLogin() {
        // Do nothing
    }

    override fun onLogout(): Observable<Boolean> {
        return Observable.just(true)
    }

    override fun sendStartTyping(request: ConversationRequest): Single<Boolean> {
        return Single.just(true)
    }

    override fun sendStopTyping(request: ConversationRequest): Single<Boolean> {
        return Single.just(true)
    }
}
