/*
 * Calls one of three callbacks depending on how a ConversationRequest identifies its conversation.
 * The caller gets back whatever value that callback returns. Callback.create turns plain lambdas
 * into a Callback. Its two-argument form makes the empty case throw
 * ConversationRequestExecutorException.
 */
package com.oblera.domain.messaging.repositories.source

import com.oblera.domain.messaging.base.Callable

class ConversationRequestExtractor {

    fun <R> execute(request: ConversationRequest, callback: Callback<R>): R {
        // conversationId takes priority: a request with both an id and the full triple reaches
        // only the single-argument execute. The triple branch needs all three of itemType, itemId
        // and partnerId.
        return when {
            request.hasConversationId ->
                callback.execute(request.conversationId!!)
            request.hasItemTypeItemIdAndPartnerId ->
                callback.execute(request.itemType!!, request.itemId!!, request.partnerId!!)
            else ->
                callback.empty()
        }
    }

    interface Callback<T> {
        fun execute(conversationId: String): T
        fun execute(itemType: String, itemId: String, partnerId: String): T
        fun empty(): T

        companion object {
            /**
             * empty() defers to callable.call(), so the fallback value is computed only when
             * neither identifying form is present.
             */
            fun <R> create(function: (String) -> R, function3: ((String, String, String) -> R), callable: Callable<R>): Callback<R> {
                return object : Callback<R> {
                    override fun execute(conversationId: String): R {
                        return function(conversationId)
                    }

                    override fun execute(itemType: String, itemId: String, partnerId: String): R {
                        return function3(itemType, itemId, partnerId)
                    }

                    override fun empty(): R {
                        return callable.call()
                    }
                }
            }

            fun <R> create(function: (String) -> R, function3: ((String, String, String) -> R)): Callback<R> {
                // The exception is thrown when empty() is called, not when the callback is
                // created.
                return create(function, function3, Callable<R> { throw ConversationRequestExecutorException() })
            }
        }
    }
}
