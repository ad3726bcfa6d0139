/*
 * Adapts plain functions into a ConversationRequestExtractor.Callback whose answers are all a
 * Flowable of Optional. A caller can then handle the empty case, the conversation-id lookup and
 * the item-type, item-id and partner-id lookup through one type. The base class answers its three
 * overrides with Optional.emptyFlowable(), and the two create factories replace some of those
 * answers.
 */
package com.oblera.domain.messaging.repositories.source

import androidx.arch.core.util.Function
import com.oblera.domain.messaging.base.Callable
import com.oblera.domain.messaging.base.Function3
import com.oblera.domain.messaging.base.Optional
import io.reactivex.Flowable

open class FlowableOptionalExtractorCallback<T> : ConversationRequestExtractor.Callback<Flowable<Optional<T>>> {

    companion object {

        /**
         * Use this overload when the lookups return a possibly null plain value. Each result is
         * wrapped through Optional.ofNullableFlowable, and the empty case is whatever the callable
         * produces.
         */
        fun <R> create(
            function: Function<String, R?>,
            function3: Function3<String, String, String, R?>,
            callable: Callable<Flowable<Optional<R>>>
        ): FlowableOptionalExtractorCallback<R> {
            return object : FlowableOptionalExtractorCallback<R>() {
                override fun empty(): Flowable<Optional<R>> {
                    return callable.call()
                }

                override fun execute(conversationId: String): Flowable<Optional<R>> {
                    return Optional.ofNullableFlowable(function.apply(conversationId))
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Flowable<Optional<R>> {
                    return Optional.ofNullableFlowable(function3.apply(itemType, itemId, partnerId))
                }
            }

        }

        /**
         * Use this overload when the lookups already return a Flowable of Optional; they are
         * passed through unchanged. empty() is not overridden here, so it keeps the base
         * Optional.emptyFlowable() answer.
         */
        fun <R> create(
            function: Function<String, Flowable<Optional<R>>>,
            function3: Function3<String, String, String, Flowable<Optional<R>>>
        ): FlowableOptionalExtractorCallback<R> {
            return object : FlowableOptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Flowable<Optional<R>> {
                    return function.apply(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Flowable<Optional<R>> {
                    return function3.apply(itemType, itemId, partnerId)
                }
            }

        }
    }

    /**
     * Base answers used by plain subclasses and by any factory that leaves a method unoverridden.
     */
    override fun empty(): Flowable<Optional<T>> {
        return Optional.emptyFlowable()
    }

    override fun execute(conversationId: String): Flowable<Optional<T>> {
        return Optional.emptyFlowable()
    }

    override fun execute(itemType: String, itemId: String, partnerId: String): Flowable<Optional<T>> {
        return Optional.emptyFlowable()
    }

}
