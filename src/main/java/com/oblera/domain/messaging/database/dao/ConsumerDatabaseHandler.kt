/*
 * Runs callbacks against the messaging database asynchronously by subscribing through the given
 * transformer to the owner's flowable or single, which build the database on first use if it isn't
 * built yet. Each call returns the subscription's Disposable and sends errors to printStackTrace.
 */
package com.oblera.domain.messaging.database.dao

import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.database.MessagingDatabase
import com.oblera.domain.messaging.database.MessagingDatabaseOwner
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ConsumerDatabaseHandler(private val owner: MessagingDatabaseOwner,
                                       private val transformer: SchedulersTransformer) {

    companion object {
        fun createIo(creator: MessagingDatabaseOwner): ConsumerDatabaseHandler =
                ConsumerDatabaseHandler(creator, SchedulersTransformer.createIo())
    }

    /**
     * Errors, including a failed build, are printed and otherwise dropped; dispose the
     * result to cancel.
     */
    fun execute(extractor: Consumer<MessagingDatabase>): Disposable =
            transformer.execute(owner.getDatabaseFlowable())
                    .subscribe(extractor, Consumer { it.printStackTrace() })

    /**
     * Uses the owner's single rather than the flowable: it emits the existing instance if one is
     * built, otherwise the build result, then maps it to the conversation DAO before the callback.
     */
    fun executeConversation(extractor: (MessagingConversationDAO) -> Unit): Disposable =
            transformer.execute(owner.getDatabaseSingle())
                    .map { t ->  t.conversationDAO }
                    .subscribe(extractor, { it.printStackTrace() })

    /**
     * Same as the execute above, but also hands the ExecutionContext to the transformer.
     */
    fun execute(extractor: Consumer<MessagingDatabase>, ec: ExecutionContext): Disposable =
            transformer.execute(owner.getDatabaseFlowable(), ec)
                    .subscribe(extractor, Consumer { it.printStackTrace() })
}
