/*
 * Adapts plain functions into a ConversationRequestExtractor.Callback that answers with an
 * Observable. A caller can then run a conversation-id lookup, an item-type, item-id and partner-id
 * lookup, or the empty case through one type. The base class completes all three at once with no
 * items, and the two create factories replace some of those answers.
 */
package com.oblera.domain.messaging.repositories.source

import androidx.arch.core.util.Function
import com.oblera.domain.messaging.base.Callable
import com.oblera.domain.messaging.base.Function3
import io.reactivex.Observable

open class ObservableExtractorCallback<T> : ConversationRequestExtractor.Callback<Observable<T>> {

    companion object {

        /**
         * All three answers come from the given functions, including the empty case, which uses
         * the callable.
         */
        fun <R> create(
            function: Function<String, Observable<R>>,
            function3: Function3<String, String, String, Observable<R>>,
            callable: Callable<Observable<R>>
        ): ObservableExtractorCallback<R> {
            return object : ObservableExtractorCallback<R>() {
                override fun empty(): Observable<R> {
                    return callable.call()
                }

                override fun execute(conversationId: String): Observable<R> {
                    return function.apply(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Observable<R> {
                    return function3.apply(itemType, itemId, partnerId)
                }
            }

        }

        /**
         * Only the two lookups are supplied here, so empty() keeps the base behaviour and
         * completes without emitting.
         */
        fun <R> create(
            function: Function<String, Observable<R>>,
            function3: Function3<String, String, String, Observable<R>>
        ): ObservableExtractorCallback<R> {
            return object : ObservableExtractorCallback<R>() {
                override fun execute(conversationId: String): Observable<R> {
                    return function.apply(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Observable<R> {
                    return function3.apply(itemType, itemId, partnerId)
                }
            }

        }
    }

    /**
     * Base answers used when no factory function replaces them; each one completes without
     * emitting anything.
     */
    override fun empty(): Observable<T> {
        return Observable.empty()
    }

    override fun execute(conversationId: String): Observable<T> {
        return Observable.empty()
    }

    override fun execute(itemType: String, itemId: String, partnerId: String): Observable<T> {
        return Observable.empty()
    }

}
