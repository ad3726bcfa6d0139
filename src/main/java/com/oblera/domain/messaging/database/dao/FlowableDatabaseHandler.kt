/*
 * Wraps Room query streams so callers receive Flowable<Optional<T>> instead of failures when the
 * database is gone or a query finds no row. Each method reads owner.database once, when called. If
 * it is null, the extractor never runs and Optional.emptyFlowable() is returned. Otherwise the
 * extractor receives the database or one of its DAOs, each emitted value is wrapped with
 * Optional.of, and EmptyResultSetException is replaced by Optional.emptyFlowable(). The five
 * methods share this pipeline and differ only in what they pass to the extractor.
 */
package com.oblera.domain.messaging.database.dao

import androidx.room.EmptyResultSetException
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.MessagingDatabase
import com.oblera.domain.messaging.database.MessagingDatabaseOwner
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO
import io.reactivex.Flowable

/**
 * Executes a query returning an arbitrary object inside a database object with a null check.
 * If database object has been destroyed (MessagingDatabaseOwner.database null), this method
 * returns Optional.emptyFlowable().
 */
class FlowableDatabaseHandler(private val owner: MessagingDatabaseOwner) {

    /**
     * Executes a generic query inside a generic database
     */
    fun <T> execute(extractor: (MessagingDatabase) -> Flowable<T>): Flowable<Optional<T>> {
        // The null check runs at call time, not at subscription, so a database destroyed after
        // this returns does not switch the stream to the empty fallback.
        return owner.database?.let {
            // The extractor runs immediately and builds the query stream before anyone subscribes.
            extractor.invoke(it)
                    .map { Optional.of<T>(it) }
                    .onErrorResumeNext { e: Throwable ->
                        if (e is EmptyResultSetException)
                            // Only EmptyResultSetException is absorbed: a lookup with no matching
                            // row ends in the empty fallback, while any other error reaches the
                            // subscriber unchanged.
                            Optional.emptyFlowable()
                        else Flowable.error(e)
                    }
        } ?: Optional.emptyFlowable()
    }

    /**
     * Executes a query inside the conversation DAO
     */

    fun <T> executeConversation(
            extractor: (MessagingConversationDAO) -> Flowable<T>
    ): Flowable<Optional<T>> {
        return owner.database?.let {
            // Same pipeline as execute, but the extractor sees only conversationDAO.
            extractor.invoke(it.conversationDAO)
                    .map { Optional.of<T>(it) }
                    .onErrorResumeNext { e: Throwable ->
                        if (e is EmptyResultSetException)
                            Optional.emptyFlowable()
                        else Flowable.error(e)
                    }
        } ?: Optional.emptyFlowable()
    }

    /**
     * Executes a query inside the message DAO
     */
    fun <T> executeMessage(
            extractor: (MessagingMessageDAO) -> Flowable<T>
    ): Flowable<Optional<T>> {
        return owner.database?.let {
            extractor.invoke(it.messageDAO)
                    .map { Optional.of<T>(it) }
                    .onErrorResumeNext { e: Throwable ->
                        if (e is EmptyResultSetException)
                            Optional.emptyFlowable()
                        else Flowable.error(e)
                    }
        } ?: Optional.emptyFlowable()
    }

    /**
     * Executes a query inside the partner DAO
     **/
    fun <T> executePartner(
            extractor: (MessagingPartnerDAO) -> Flowable<T>
    ): Flowable<Optional<T>> {
        return owner.database?.let {
            extractor.invoke(it.partnerDAO)
                    .map { Optional.of<T>(it) }
                    .onErrorResumeNext { e: Throwable ->
                        if (e is EmptyResultSetException)
                            Optional.emptyFlowable()
                        else Flowable.error(e)
                    }
        } ?: Optional.emptyFlowable()
    }

    /**
     * Executes a query inside the user DAO
     **/
    fun <T> executeUser(extractor: (MessagingUserDAO) -> Flowable<T>): Flowable<Optional<T>> {
        return owner.database?.let {
            // Mirrors execute, with userDAO as the extractor's only input.
            extractor.invoke(it.userDAO)
                    .map { Optional.of<T>(it) }
                    .onErrorResumeNext { e: Throwable ->
                        if (e is EmptyResultSetException)
                            Optional.emptyFlowable()
                        else Flowable.error(e)
                    }
        } ?: Optional.emptyFlowable()
    }

}
