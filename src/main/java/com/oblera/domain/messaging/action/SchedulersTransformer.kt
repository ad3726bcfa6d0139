/*
 * Applies the subscribe and observe schedulers of an ExecutionContext to Flowable, Observable and
 * Single streams through compose. Each stream type has a one-argument form that uses the context
 * passed to the constructor, and a two-argument form that takes another context for that call
 * only.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.base.ExecutionContext
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Applies the subscribe and observe schedulers of an [ExecutionContext] to reactive streams
 */
class SchedulersTransformer(val executionContext: ExecutionContext) {

    companion object {
        fun createIo() = SchedulersTransformer(ExecutionContext.createIo())

        fun createIoMainThread() = SchedulersTransformer(ExecutionContext.createIoMainThread())
    }

    fun <T> execute(
            flowable: Flowable<T>
    ) = execute(flowable, executionContext)

    fun <T> execute(
            flowable: Flowable<T>,
            executionContext: ExecutionContext
    ) = flowable.compose<T> {
        // subscribeOn sets the scheduler on which subscription to the source happens. observeOn
        // moves later emissions to the observe scheduler, and operators added after this compose
        // run there.
        it.subscribeOn(executionContext.subscribeScheduler)
                .observeOn(executionContext.observeScheduler)
    }

    fun <T> execute(
            observable: Observable<T>
    ) = execute(observable, executionContext)

    fun <T> execute(
            observable: Observable<T>,
            executionContext: ExecutionContext
    ) = observable.compose<T> {
        it.subscribeOn(executionContext.subscribeScheduler)
                .observeOn(executionContext.observeScheduler)
    }

    fun <T> execute(
            single: Single<T>
    ) = execute(single, executionContext)

    fun <T> execute(
            single: Single<T>,
            executionContext: ExecutionContext
    ) = single.compose<T> {
        it.subscribeOn(executionContext.subscribeScheduler)
                .observeOn(executionContext.observeScheduler)
    }
}
