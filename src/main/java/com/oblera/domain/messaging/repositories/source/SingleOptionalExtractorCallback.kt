/*
 * Follows the same pattern for Single<Optional<T>>. The base class answers the empty case and both
 * execute cases with Optional.emptySingle(), so a subclass overrides only what it handles. One
 * create overload wraps plain results from an androidx Function and a Function3 and takes a
 * Callable for empty(). The other overload accepts Kotlin lambdas that already return singles.
 */
package com.oblera.domain.messaging.repositories.source

import androidx.arch.core.util.Function

import com.oblera.domain.messaging.base.Callable
import com.oblera.domain.messaging.base.Function3
import com.oblera.domain.messaging.base.Optional

import io.reactivex.Single

open class SingleOptionalExtractorCallback<T> : ConversationRequestExtractor.Callback<Single<Optional<T>>> {

    override fun empty(): Single<Optional<T>> {
        return Optional.emptySingle()
    }

    override fun execute(conversationId: String): Single<Optional<T>> {
        return Optional.emptySingle()
    }

    override fun execute(itemType: String, itemId: String, partnerId: String): Single<Optional<T>> {
        return Optional.emptySingle()
    }

    companion object {

        /**
         * Each plain result passes through Optional.ofNullableSingle. empty() runs callable.call()
         * on every call, so each empty() call can receive a different Single.
         */
        fun <R> create(function: Function<String, R>, function3: Function3<String, String, String, R>, callable: Callable<Single<Optional<R>>>): SingleOptionalExtractorCallback<R> {
            return object : SingleOptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Single<Optional<R>> {
                    return Optional.ofNullableSingle(function.apply(conversationId))
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Single<Optional<R>> {
                    return Optional.ofNullableSingle(function3.apply(itemType, itemId, partnerId))
                }

                override fun empty(): Single<Optional<R>> {
                    return callable.call()
                }
            }
        }

        /**
         * The singles from the lambdas are returned unchanged, and empty() keeps the base
         * Optional.emptySingle(). A call with three arguments selects the overload above instead.
         */
        fun <R> create(function: (conversationId: String) -> Single<Optional<R>>, function3: (itemType: String, itemId: String, partnerId: String) -> Single<Optional<R>>): SingleOptionalExtractorCallback<R> {
            return object : SingleOptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Single<Optional<R>> {
                    return function(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Single<Optional<R>> {
                    return function3(itemType, itemId, partnerId)
                }
            }
        }
    }
}
