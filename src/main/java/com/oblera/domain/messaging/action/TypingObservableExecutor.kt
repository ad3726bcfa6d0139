/*
 * Runs typing observables through a SchedulersTransformer and tracks each live subscription under
 * a partner and item key. execute subscribes, adds the disposable to a shared CompositeDisposable
 * and stores it in a map. The map entry is dropped when the stream terminates or is disposed, so
 * hasFinishedTyping reports whether that key still has a subscription. clearTyping removes the
 * entry and, through the composite, disposes it.
 */
package com.oblera.domain.messaging.action

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TypingObservableExecutor(private val transformer: SchedulersTransformer, private val onError: (Throwable) -> Unit = {},
    internal val compositeDisposable: CompositeDisposable = CompositeDisposable()) {

    private val hashMap = hashMapOf<Pair<String, String?>, Disposable>()

    fun clearTyping(pair: Pair<String, String?>) {
        hashMap.remove(pair)?.let {
            compositeDisposable.remove(it)
        }
    }

    fun <T> execute(parameters: Parameters<T>, partner: String, item: String?): Disposable {
        val disposable = transformer.execute(parameters.observable.doFinally {
            // The stored entry for this pair is removed once the observable terminates or is disposed.
            hashMap.remove(partner to item)
        })
            .subscribe(parameters.onSuccess, parameters.onError ?: onError)
        compositeDisposable.add(disposable)
        // A second call for the same key replaces the map entry, while the earlier subscription
        // stays in the composite until it ends or is cleared.
        hashMap[partner to item] = disposable
        return disposable
    }

    fun executionContext() = transformer.executionContext

    fun hasFinishedTyping(pair: Pair<String, String?>) = !hashMap.containsKey(
        pair)

    data class Parameters<T>(
        val observable: Observable<T>,
        val onError: ((Throwable) -> Unit)? = null,
        val onSuccess: (T) -> Unit = {}) {

        constructor(observable: Observable<T>, onError: Consumer<Throwable>, onSuccess: Consumer<T>) : this(
            observable, { onError.accept(it) }, { onSuccess.accept(it) })
    }

    companion object {

        fun createIO() = TypingObservableExecutor(SchedulersTransformer.createIo())

        fun <T> paramBuilder(observable: Observable<T>) = Parameters(observable)
        fun <T> paramBuilder(observable: Observable<T>, onSuccess: Consumer<T>, onError: Consumer<Throwable>)
            = Parameters(observable, { t: Throwable -> onError.accept(t) }, { onSuccess.accept(it) })

        fun <T> paramBuilder(observable: Observable<T>, onSuccess: Consumer<T>) = Parameters(
            observable, onSuccess = { onSuccess.accept(it) })
    }
}
