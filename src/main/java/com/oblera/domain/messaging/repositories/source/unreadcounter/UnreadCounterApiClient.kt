package com.oblera.domain.messaging.repositories.source.unreadcounter

import io.reactivex.Observable

class UnreadCounterApiClient(private val unreadCounterApiRest: UnreadCounterApiRest) : UnreadCounterDataSource {

    override fun getUnreadCounter(userId: String): Observable<Long> =
            unreadCounterApiRest.getUnreadCounter(userId).map { it.unreadMessages }

    override fun populate(counter: Long) {
        // The server is the source of the counter; nothing to store.
    }

    override fun closeSession() {
        // Nothing kept.
    }
}
