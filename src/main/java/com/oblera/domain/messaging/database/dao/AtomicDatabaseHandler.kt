/*
 * Gives synchronous access to the messaging database or one of its DAOs, running the caller's
 * lambda on the current thread only if the owner reports the database is already built. None of
 * these methods starts a build; until the owner's flowable or single has finished one, each
 * returns an empty result or skips the lambda.
 */
package com.oblera.domain.messaging.database.dao

import androidx.arch.core.util.Function
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.MessagingDatabase
import com.oblera.domain.messaging.database.MessagingDatabaseOwner
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO

class AtomicDatabaseHandler(private val owner: MessagingDatabaseOwner) {

    /**
     * Whatever the extractor returns, including null, is wrapped, and a database that isn't built
     * yet gives the same wrapped null, so callers can't tell the two cases apart.
     */
    fun <T : Any> execute(extractor: (MessagingDatabase) -> T?): Optional<T> =
            Optional.ofNullable(if (owner.isDatabaseCreatedNow()) {
                // The non-null assertion relies on the owner assigning database before it sets the
                // created flag.
                extractor(owner.database!!)
            } else {
                null
            })

    fun <T : Any> executeConversation(extractor: (MessagingConversationDAO) -> T?): Optional<T> =
            Optional.ofNullable(if (owner.isDatabaseCreatedNow()) {
                extractor(owner.database!!.conversationDAO)
            } else {
                null
            })

    /**
     * Side-effect-only variant: when the database isn't built, nothing runs and nothing is
     * reported.
     */
    fun executeConversationConsumer(extractor: (MessagingConversationDAO) -> Unit) {
        if(owner.isDatabaseCreatedNow()) {
            extractor(owner.database!!.conversationDAO)
        }
    }

    fun <T : Any> executeMessages(extractor: (MessagingMessageDAO) -> T?): Optional<T> =
            Optional.ofNullable(if (owner.isDatabaseCreatedNow()) {
                extractor(owner.database!!.messageDAO)
            } else {
                null
            })

    fun <T : Any> executePartner(extractor: (MessagingPartnerDAO) -> T?): Optional<T> =
            Optional.ofNullable(if (owner.isDatabaseCreatedNow()) {
                extractor(owner.database!!.partnerDAO)
            } else {
                null
            })

    fun <T : Any> executeUser(extractor: Function<MessagingUserDAO, T?>): Optional<T> =
            Optional.ofNullable(if (owner.isDatabaseCreatedNow()) {
                extractor.apply(owner.database!!.userDAO)
            } else {
                null
            })
}
