package com.oblera.domain.messaging.repositories.source.unreadcounter

import com.oblera.domain.messaging.base.time.SystemTimeProvider
import com.oblera.domain.messaging.base.time.TimeProvider

import io.reactivex.Observable

/**
 * Keeps the last counter for [maxAgeInMillis], so that screens asking at the same moment share
 * one request; older values are asked again.
 */
class UnreadCounterMemCache @JvmOverloads constructor(
        private val timeProvider: TimeProvider = SystemTimeProvider(),
        private val maxAgeInMillis: Long = 10_000
) : UnreadCounterDataSource {

    private var counter: Long? = null
    private var storedAt: Long = 0

    @Synchronized
    override fun getUnreadCounter(userId: String): Observable<Long> {
        val value = counter
        return if (value != null && timeProvider.time - storedAt < maxAgeInMillis) Observable.just(value) else Observable.empty()
    }

    @Synchronized
    override fun populate(counter: Long) {
        this.counter = counter
        storedAt = timeProvider.time
    }

    @Synchronized
    fun clear() {
        counter = null
    }

    override fun closeSession() = clear()
}
