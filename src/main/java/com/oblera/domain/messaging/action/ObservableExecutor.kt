/*
 * Runs RxJava Observables through a SchedulersTransformer and subscribes to them, keeping every
 * resulting Disposable in one CompositeDisposable so clear() can dispose them together. Callers
 * describe a run with a Parameters.Builder. execute fills in the executor's default error handler
 * when the builder has none, wraps the stream in a doFinally that counts it down, and only then
 * subscribes. A shared counter, guarded by the executor's monitor, tracks running executions so
 * that hasFinished and the completion callback can tell when none remain.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.base.ExecutionContext
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer

/**
 * Provides a simple way to execute a [Observable] observing and subscribing with given [SchedulersTransformer]
 */
class ObservableExecutor constructor(
        private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
        private val transformer: SchedulersTransformer = SchedulersTransformer.createIoMainThread(),
        private val onError: Consumer<in Throwable> = Consumer { it.printStackTrace() }
) {
    // Executions subscribed and not yet terminated or disposed. It rises before each subscribe and
    // falls in each doFinally.
    @Volatile
    private var numberOfExecutions: Int = 0

    // Disposes every subscription that execute added, and each disposal still runs that stream's
    // doFinally, so the count drops for them. The composite stays usable for later executions.
    fun clear() {
        compositeDisposable.clear()
    }

    // With no callbacks set, items are ignored and errors go to the executor's default onError.
    fun <T> execute(
            observable: Observable<T>
    ): Disposable = execute(Parameters.Builder(observable))

    fun executionContext(): ExecutionContext = transformer.executionContext

    // Reads the volatile count without the lock, so the answer can be stale while executions are
    // still starting or ending.
    fun hasFinished() = numberOfExecutions == 0

    // The callback runs only if this stream is the one whose end brings the count to zero.
    // Example: A runs with callback cbA and B runs with none. A ends first (2 to 1), so cbA does
    // not run. B ends last (1 to 0) and runs its own empty callback, so cbA never runs.
    fun <T> execute(
            parametersBuilder: Parameters.Builder<T>,
            callback: () -> Unit = {}
    ): Disposable {
        val parameters = parametersBuilder.build(onError)
        // doFinally sits upstream of the subscribeOn and observeOn that the transformer adds. It
        // therefore runs on whichever thread the source ends or is disposed on, which need not be
        // the observe scheduler.
        val onSubscribe = transformer.execute(
                parameters.observable.doFinally {
                    // The decrement and the zero check happen in one locked step, so two streams
                    // ending at once cannot both see zero or both miss it. The callback runs after
                    // the lock is released.
                    val finished = synchronized(this@ObservableExecutor) {
                        numberOfExecutions--
                        hasFinished()
                    }
                    if (finished)
                        callback.invoke()
                }
        )
        // Counted before subscribing, so doFinally can never decrement ahead of this increment and
        // push the count below zero.
        synchronized(this) {
            numberOfExecutions++
        }
        val disposable = onSubscribe.subscribe(
                parameters.onSuccess,
                parameters.onError,
                parameters.onComplete
        )
        // Kept in the composite so clear() can dispose it, while the returned Disposable cancels
        // this run alone.
        compositeDisposable.add(disposable)
        return disposable
    }

    // Holds the resolved callbacks for one run. All of them default to no-ops, but execute always
    // supplies onError through Builder.build.
    data class Parameters<T>(
            val observable: Observable<T>,
            val onError: Consumer<in Throwable> = Consumer { /* Do nothing */ },
            val onSuccess: Consumer<T> = Consumer { /* Do nothing */ },
            val onComplete: Action = Action {  /*Do nothing*/ }
    ) {

        companion object {
            fun <T> builder(
                    observable: Observable<T>
            ): Builder<T> = Builder(observable)
        }

        // Chainable, mutable setup. onError stays null until it is set, so build can substitute
        // the executor's default.
        class Builder<T>(
                var observable: Observable<T>,
                var onError: Consumer<in Throwable>? = null,
                var onSuccess: Consumer<T> = Consumer { /* Do nothing */ },
                var onComplete: Action = Action { /* Do nothing */ }
        ) {
            // Uses the executor-wide default only when no onError was set on the builder.
            fun build(defaultOnError: Consumer<in Throwable>) = Parameters(
                    observable = observable,
                    onError = (onError ?: defaultOnError) as Consumer<in Throwable>,
                    onSuccess = onSuccess,
                    onComplete = onComplete
            )

            // Convenience methods
            fun observable(observable: Observable<T>) = apply { this.observable = observable }

            fun onComplete(onComplete: Action) = apply { this.onComplete = onComplete }

            fun onError(onError: Consumer<in Throwable>) = apply { this.onError = onError }

            fun onSuccess(onSuccess: Consumer<T>) = apply { this.onSuccess = onSuccess }

            // Sends both outcomes to one handler and passes null for the missing side: (item,
            // null) for each item and (null, error) on failure. Completion is not reported to it.
            fun onSuccessError(handler: BiConsumer<T, Throwable>) = apply {
                onSuccess(Consumer { handler.accept(it, null) })
                onError(Consumer { handler.accept(null, it) })
            }

            // Wraps the lambda in a Consumer, replacing any handler set earlier, just like the
            // Consumer overload.
            fun onError(handler: (Throwable) -> Unit) = apply {
                onError(Consumer { handler.invoke(it) })
            }

            fun onSuccess(handler: (T) -> Unit) = apply {
                onSuccess(Consumer { handler.invoke(it) })
            }
        }
    }

    // Factory overloads. Forms without an onError print stack traces, and forms without a
    // CompositeDisposable get a fresh one.
    companion object {
        fun create(disposable: CompositeDisposable,
                   transformer: SchedulersTransformer,
                   onError: Consumer<in Throwable> = Consumer { it.printStackTrace() }
        ) = ObservableExecutor(
                disposable,
                transformer,
                onError = onError
        )

        fun create(transformer: SchedulersTransformer,
                   onError: Consumer<in Throwable>
        ) = create(
                CompositeDisposable(),
                transformer,
                onError = onError
        )

        fun create(transformer: SchedulersTransformer) = create(
                CompositeDisposable(),
                transformer,
                onError = Consumer { it.printStackTrace() }
        )

        fun create(
                disposable: CompositeDisposable,
                transformer: SchedulersTransformer
        ) = create(
                disposable,
                transformer,
                onError = Consumer { it.printStackTrace() }
        )

        fun createIO() = create(
                CompositeDisposable(),
                SchedulersTransformer.createIo(),
                onError = Consumer { it.printStackTrace() }
        )

        fun createIOMainThread() = create(
                CompositeDisposable(),
                SchedulersTransformer.createIoMainThread(),
                onError = Consumer { it.printStackTrace() }
        )

        fun <T> paramBuilder(observable: Observable<T>) = Parameters.builder(observable)
    }
}
