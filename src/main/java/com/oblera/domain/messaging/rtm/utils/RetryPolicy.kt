package com.oblera.domain.messaging.rtm.utils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Retries of the real-time login: each failure waits delaySeconds and tries again, up to
 * maxRetries failures in all until cleanCounter starts the count again.
 */
open class RetryPolicy(private val maxRetries: Int = 30,
                       private val delaySeconds: Long = 30,
                       private val scheduler: Scheduler = Schedulers.computation()) {

    private val counter = AtomicInteger()

    val retries: Int
        get() = counter.get()

    /** Retry of the connect on the XMPP connection. */
    val xmppRetryPolicy: Function<Observable<Throwable>, ObservableSource<*>> = Function { retryWithDelay(it) }

    /** Retry of the whole login, credentials included. */
    val mcRetryPolicy: Function<Observable<Throwable>, ObservableSource<*>> = Function { retryWithDelay(it) }

    fun cleanCounter() = counter.set(0)

    private fun retryWithDelay(errors: Observable<Throwable>): Observable<Long> = errors.flatMap { error ->
        if (counter.incrementAndGet() <= maxRetries) Observable.timer(delaySeconds, TimeUnit.SECONDS, scheduler)
        else Observable.error<Long>(error)
    }

    /** After a connection error the reconnect waits one delay; otherwise it starts at once. */
    fun reconnect(fromConnectionError: Boolean, reconnect: Callable<Observable<Boolean>>): Observable<Boolean> =
            if (fromConnectionError) executeAfterDelay(reconnect) else Observable.defer(reconnect)

    fun executeAfterDelay(callable: Callable<Observable<Boolean>>): Observable<Boolean> =
            Observable.timer(delaySeconds, TimeUnit.SECONDS, scheduler).flatMap { callable.call() }
}
