/*
 * Adapts ConversationRequestExtractor.Callback so that its results are Observable<Optional<T>>.
 * The base class answers all three cases with Optional.emptyObservable(): the empty case, a lookup
 * by conversation id, and a lookup by item type, item id and partner id. A subclass therefore
 * overrides only the cases it handles. The companion's two create overloads build anonymous
 * subclasses from functions, and whoever invokes the callback decides which method runs.
 */
package com.oblera.domain.messaging.repositories.source

import androidx.arch.core.util.Function

import com.oblera.domain.messaging.base.Callable
import com.oblera.domain.messaging.base.Function3
import com.oblera.domain.messaging.base.Optional

import io.reactivex.Observable

open class ObservableOptionalExtractorCallback<T> : ConversationRequestExtractor.Callback<Observable<Optional<T>>> {

    /**
     * This fallback is kept by the two-argument create, because the subclass it builds never
     * overrides empty().
     */
    override fun empty(): Observable<Optional<T>> {
        return Optional.emptyObservable()
    }

    override fun execute(conversationId: String): Observable<Optional<T>> {
        return Optional.emptyObservable()
    }

    override fun execute(itemType: String, itemId: String, partnerId: String): Observable<Optional<T>> {
        return Optional.emptyObservable()
    }

    companion object {

        /**
         * Takes functions that return plain values and wraps each result with
         * Optional.ofNullableObservable, so the functions need not build observables. empty() is
         * delegated to callable, which is called again on every empty() call and is never cached.
         */
        fun <R> create(function: Function<String, R>, function3: Function3<String, String, String, R>, callable: Callable<Observable<Optional<R>>>): ObservableOptionalExtractorCallback<R> {
            return object : ObservableOptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Observable<Optional<R>> {
                    return Optional.ofNullableObservable(function.apply(conversationId))
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Observable<Optional<R>> {
                    return Optional.ofNullableObservable(function3.apply(itemType, itemId, partnerId))
                }

                override fun empty(): Observable<Optional<R>> {
                    return callable.call()
                }
            }
        }

        /**
         * Used when the functions already build their own observables, which are returned
         * unchanged. Overload resolution picks this version by its two arguments.
         */
        fun <R> create(function: Function<String, Observable<Optional<R>>>, function3: Function3<String, String, String, Observable<Optional<R>>>): ObservableOptionalExtractorCallback<R> {
            return object : ObservableOptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Observable<Optional<R>> {
                    return function.apply(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Observable<Optional<R>> {
                    return function3.apply(itemType, itemId, partnerId)
                }
            }
        }
    }
}
