package com.oblera.domain.messaging.database.dao

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.MessagingDatabase
import com.oblera.domain.messaging.database.MessagingDatabaseOwner
import com.oblera.domain.messaging.database.dao.conversation.MessagingConversationDAO
import com.oblera.domain.messaging.database.dao.message.MessagingMessageDAO
import com.oblera.domain.messaging.utils.emptyObservableOptional
import io.reactivex.Observable

/**
 * Executes a query returning an arbitrary object inside a database object with a null check.
 * If database object has been destroyed (MessagingDatabaseOwner.database null), this method
 * returns emptyObservableOptional().
 **/
class ObservableDatabaseHandler(private val owner: MessagingDatabaseOwner) {

    /**
     * Executes a generic query inside a generic database
     **/
    fun <T : Any> execute(extractor: (MessagingDatabase) -> T?): Observable<Optional<T>> {
        // Unlike the Flowable handler, the extractor runs right away on the calling thread, before
        // any subscription. The Observable only carries that one result and does not run the query
        // again.
        return owner.database?.run {
            // The result may be null. It goes to ofNullableObservable rather than a non-null
            // factory.
            Optional.ofNullableObservable(extractor.invoke(this))
        } ?: emptyObservableOptional()
    }

    /**
     * Executes a query inside the conversation DAO
     **/
    fun <T : Any> executeConversation(extractor: (MessagingConversationDAO) -> T?): Observable<Optional<T>> {
        // Same eager run as execute, against conversationDAO.
        return owner.database?.run {
            Optional.ofNullableObservable(extractor.invoke(conversationDAO))
        } ?: emptyObservableOptional()
    }

    /**
     * Executes a query inside the message DAO
     **/
    fun <T : Any> executeMessage(extractor: (MessagingMessageDAO) -> T?): Observable<Optional<T>> {
        // Same eager run as execute, against messageDAO.
        return owner.database?.run {
            Optional.ofNullableObservable(extractor.invoke(messageDAO))
        } ?: emptyObservableOptional()
    }

}
