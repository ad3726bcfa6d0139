/*
 * Runs RxJava Singles on schedulers supplied by a SchedulersTransformer and counts how many are
 * still in flight. Callers build a Parameters, either directly or through the companion's
 * paramBuilder helpers, and pass it to execute. execute wraps the single so that success, error or
 * disposal decrements the shared counter, then subscribes and records the subscription in the
 * composite. The counter changes only inside synchronized blocks on the executor, and clear
 * disposes every recorded subscription.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.base.ExecutionContext
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Executes singles through the [SchedulersTransformer] and keeps track of the running executions.
 *
 * Subscriptions are disposed when [clear] is called.
 */
class SingleExecutor(private val transformer: SchedulersTransformer,
                     private val onError: (Throwable) -> Unit = {},
                     internal val compositeDisposable: CompositeDisposable = CompositeDisposable()) {

    //region Counter to keep track of number of executions
    @Volatile
    private var numberOfExecutions = 0
    //endregion

    fun executionContext(): ExecutionContext = transformer.executionContext

    // Reads the volatile counter without locking. It is true once every started execution has
    // reached doFinally, and also before anything has run.
    fun hasFinished() = numberOfExecutions == 0

    fun clear() {
        // clear, unlike dispose, leaves the composite usable for later executions.
        compositeDisposable.clear()
    }

    fun <T> execute(single: Single<T>): Disposable {
        // Passes the executor's default error handler.
        return execute(Parameters(single, onError))
    }

    fun <T> execute(parameters: Parameters<T>, callback: (() -> Unit) = {}): Disposable {
        val parametersSingle = parameters.single
                .doFinally {
                    synchronized(this) { numberOfExecutions-- }
                    // Only the execution that brings the counter to zero invokes the callback;
                    // with two running, only the later one to finish does.
                    if (hasFinished()) callback.invoke()
                }
        // The counter rises before subscribing because a synchronous single can reach doFinally
        // inside subscribe; counting afterwards would drop it from 0 to -1 and fire the callback
        // early.
        synchronized(this) { numberOfExecutions++ }
        val disposable = transformer.execute(parametersSingle)
                .subscribe(parameters.onSuccess, parameters.onError ?: onError)

        compositeDisposable.add(disposable)

        return disposable
    }

    //region Factory methods for executors and parameters
    companion object {

        fun createIO(): SingleExecutor {
            return SingleExecutor(SchedulersTransformer.createIo())
        }

        @JvmOverloads
        fun createIOMainThread(onError: (Throwable) -> Unit = {}): SingleExecutor {
            return SingleExecutor(SchedulersTransformer.createIoMainThread(), onError)
        }

        fun <T> paramBuilder(single: Single<T>): Parameters<T> {
            return Parameters(single)
        }

        fun <T> paramBuilder(single: Single<T>, onSuccess: Consumer<T>): Parameters<T> {
            // A null onError lets the executor's default handler apply.
            return Parameters(single, null, { onSuccess.accept(it) })
        }

        fun <T> paramBuilder(single: Single<T>, onSuccess: Consumer<T>, onError: Consumer<Throwable>): Parameters<T> {
            return Parameters(single, { t -> onError.accept(t) }, { onSuccess.accept(it) })
        }

        fun <T> paramBuilderK(single: Single<T>, onSuccess: (T) -> Unit): Parameters<T> {
            return paramBuilder(single, Consumer<T> { onSuccess(it) })
        }

        fun <T> paramBuilderK(single: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Parameters<T> {
            return Parameters(single, onError, onSuccess)
        }

        fun <T> paramBuilderWithError(single: Single<T>, onError: Consumer<Throwable>): Parameters<T> {
            // Success values are ignored.
            return Parameters(single, { t -> onError.accept(t) }, {})
        }

        fun <T> paramBuilderWithErrorK(single: Single<T>, onError: (Throwable) -> Unit): Parameters<T> {
            return Parameters(single, { t -> onError(t) }, {})
        }
    }
    //endregion

    /**
     * Parameters used to execute commands
     */
    data class Parameters<T>(
            val single: Single<T>,
            val onError: ((Throwable) -> Unit)? = null,
            val onSuccess: (T) -> Unit = {}
    ) {
        // Adapts Java Consumers to the Kotlin function properties.
        constructor(
                single: Single<T>,
                onError: Consumer<Throwable>,
                onSuccess: Consumer<T>) : this(single, { onError.accept(it) }, { onSuccess.accept(it) })
    }

}
