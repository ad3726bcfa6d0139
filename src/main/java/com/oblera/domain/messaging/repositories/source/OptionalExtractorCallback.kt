/*
 * The synchronous form of the extractor callback, giving Optional<T> directly. Every case defaults
 * to Optional.empty(), and create builds a subclass that sends the two execute cases to the given
 * lambdas.
 */
package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.Optional

open class OptionalExtractorCallback<T> : ConversationRequestExtractor.Callback<Optional<T>> {

    override fun empty(): Optional<T> {
        return Optional.empty()
    }

    override fun execute(conversationId: String): Optional<T> {
        return Optional.empty()
    }

    override fun execute(itemType: String, itemId: String, partnerId: String): Optional<T> {
        return Optional.empty()
    }

    companion object {

        /**
         * Only the two execute cases are overridden, so empty() still returns Optional.empty().
         * The results of the lambdas are returned without any wrapping.
         */
        fun <R> create(
            function: (conversationId: String) -> Optional<R>,
            function3: (itemType: String, itemId: String, partnerId: String) -> Optional<R>
        ): OptionalExtractorCallback<R> {
            return object : OptionalExtractorCallback<R>() {
                override fun execute(conversationId: String): Optional<R> {
                    return function(conversationId)
                }

                override fun execute(itemType: String, itemId: String, partnerId: String): Optional<R> {
                    return function3(itemType, itemId, partnerId)
                }
            }
        }
    }
}
