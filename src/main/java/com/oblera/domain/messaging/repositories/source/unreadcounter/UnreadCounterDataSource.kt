package com.oblera.domain.messaging.repositories.source.unreadcounter

import com.oblera.domain.messaging.usecases.CloseSession

import io.reactivex.Observable

interface UnreadCounterDataSource : CloseSession {
    /** Completes empty when this source has no answer. */
    fun getUnreadCounter(userId: String): Observable<Long>

    fun populate(counter: Long)
}
