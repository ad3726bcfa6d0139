/*
 * Declares a login hook with no result, plus logout and per-request start and stop typing calls
 * that each emit a Boolean.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Observable
import io.reactivex.Single

interface RtmAgent {

    fun onLogin()

    fun onLogout(): Observable<Boolean>

    fun sendStartTyping(request: ConversationRequest): Single<Boolean>

    fun sendStopTyping(request: ConversationRequest): Single<Boolean>
}
