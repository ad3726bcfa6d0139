package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.CounterAgent
import com.oblera.domain.messaging.MessagingAgentConfiguration

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Polls the unread counter every counterPollingPeriod while anyone listens; all listeners share
 * one poll. A failed poll is skipped.
 */
class CountUnreadMessages @JvmOverloads constructor(
        private val counterAgent: CounterAgent,
        configuration: MessagingAgentConfiguration,
        scheduler: Scheduler = Schedulers.computation()
) {

    @Volatile
    var lastEmitedValue: Long = 0
        private set

    val scheduledPendingMessages: Observable<Long> = Observable
            .interval(0, configuration.counterPollingPeriod.toLong(), TimeUnit.MILLISECONDS, scheduler)
            .concatMap { counterAgent.unreadCounter().onErrorResumeNext(Observable.empty()) }
            .doOnNext { lastEmitedValue = it }
            .share()

    fun clear() {
        lastEmitedValue = 0
    }
}
