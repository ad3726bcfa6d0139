package com.oblera.domain.messaging.database.dao

import androidx.room.EmptyResultSetException
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.MessagingDatabaseOwner
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.database.dao.partner.MessagingPartnerDAO
import com.oblera.domain.messaging.database.dao.user.MessagingUserDAO
import io.reactivex.Single

/**
 * Allows to retrieve single operation results using DAOs that are created
 * from the current in-use [MessagingDatabaseOwner].
 *
 * @param owner current in-use [MessagingDatabaseOwner].
 */
class SingleDatabaseHandler(
    private val owner: MessagingDatabaseOwner
) {
    /**
     * Provides result from an operation on the conversation. Can handle empty response.
     *
     * @param extractor the function to call on the conversation DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T : Any> executeConversation(extractor: (MessagingConversationDAO) -> T?): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { database ->
            Optional.ofNullableSingle(extractor.invoke(database.conversationDAO))
                .onErrorResumeNext { throwable ->
                    when (throwable) {
                        is EmptyResultSetException -> Optional.emptySingle()
                        else -> Single.error(throwable)
                    }
                }
        }

    /**
     * Provides result from a single operation on the conversation. Can handle empty response.
     *
     * @param extractor the function to call on the conversation DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T> executeConversationSingle(extractor: (MessagingConversationDAO) -> Single<T>): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { db ->
            extractor.invoke(db.conversationDAO)
        }.map { Optional.ofNullable<T>(it) }.onErrorResumeNext { throwable ->
            when (throwable) {
                is EmptyResultSetException -> Optional.emptySingle()
                else -> Single.error(throwable)
            }
        }

    /**
     * Provides result from an operation on the message. Can handle empty response.
     *
     * @param extractor the function to call on the message DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T : Any> executeMessage(extractor: (MessagingMessageDAO) -> T?): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { database ->
            Optional.ofNullableSingle(extractor.invoke(database.messageDAO))
                .onErrorResumeNext { throwable ->
                    when (throwable) {
                        is EmptyResultSetException -> Optional.emptySingle()
                        else -> Single.error(throwable)
                    }
                }
        }

    /**
     * Provides result from a single operation on the message. Can handle empty response.
     *
     * @param extractor the function to call on the message DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T> executeMessageSingle(extractor: (MessagingMessageDAO) -> Single<T>): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { db ->
            extractor.invoke(db.messageDAO)
        }.map { Optional.ofNullable<T>(it) }
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is EmptyResultSetException -> Optional.emptySingle()
                    else -> Single.error(throwable)
                }
            }

    /**
     * Provides result from an operation on the partner. Can handle empty response.
     *
     * @param extractor the function to call on the partner DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T : Any> executePartner(extractor: (MessagingPartnerDAO) -> T?): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { database ->
            Optional.ofNullableSingle(extractor.invoke(database.partnerDAO))
                .onErrorResumeNext { throwable ->
                    when (throwable) {
                        is EmptyResultSetException -> Optional.emptySingle()
                        else -> Single.error(throwable)
                    }
                }
        }

    /**
     * Provides result from a single operation on the partner. Can handle empty response.
     *
     * @param extractor the function to call on the partner DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T> executePartnerSingle(extractor: (MessagingPartnerDAO) -> Single<T>): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { db ->
            extractor.invoke(db.partnerDAO)
        }.map { Optional.ofNullable<T>(it) }
            .onErrorResumeNext { throwable ->
                when (throwable) {
                    is EmptyResultSetException -> Optional.emptySingle()
                    else -> Single.error(throwable)
                }
            }

    /**
     * Provides result from an operation on the user. Can handle empty response.
     *
     * @param extractor the function to call on the user DAO.
     *
     * @param T the type of data to retrieve.
     *
     * @return the result of the call.
     */
    fun <T : Any> executeUser(extractor: (MessagingUserDAO) -> T?): Single<Optional<T>> =
        owner.getDatabaseSingle().flatMap { database ->
            Optional.ofNullableSingle(extractor.invoke(database.userDAO))
                .onErrorResumeNext { throwable ->
                    when (throwable) {
                        is EmptyResultSetException -> Optional.emptySingle()
                        else -> Single.error(throwable)
                    }
                }
        }
}
