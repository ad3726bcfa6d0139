/*
 * Inserts one conversation and returns the stored record as read back, delivered as an Observable,
 * a Single or a direct value. All three public methods give their handler the same lambda around
 * generateConversation, so the insert-then-read steps are identical and only the handler in use
 * differs. Instances come from builder(), whose build() refuses to finish until every handler is
 * set.
 */
package com.oblera.domain.messaging.database.dao.conversation;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.ObservableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;
import com.oblera.domain.messaging.database.model.ConversationModel;

import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class InsertConversationDAO {

    public static Builder builder() {
        return new AutoValue_InsertConversationDAO.Builder();
    }

    abstract ObservableDatabaseHandler observableDatabaseHandler();
    abstract AtomicDatabaseHandler atomicDatabaseHandler();
    abstract SingleDatabaseHandler singleDatabaseHandler();

    /**
     * The lambda captures conversationModel, and the insert runs only when the handler invokes it
     * with a MessagingConversationDAO.
     */
    public Observable<Optional<ConversationModel>> executeObservable(final ConversationModel conversationModel) {
        return observableDatabaseHandler().executeConversation(db -> generateConversation(conversationModel, db));
    }

    public Optional<ConversationModel> executeAtomic(final ConversationModel conversationModel) {
        return atomicDatabaseHandler().executeConversation(db -> generateConversation(conversationModel, db));
    }

    public Single<Optional<ConversationModel>> executeSingle(final ConversationModel conversationModel) {
        return singleDatabaseHandler().executeConversation(db ->generateConversation(conversationModel, db));
    }

    /**
     * Reads the record back by the id that insertConversation returned, so the result is the
     * stored record fetched by that id rather than the model passed in.
     */
    ConversationModel generateConversation(ConversationModel conversationModel, MessagingConversationDAO conversationDAO) {
        final long conversationId = conversationDAO.insertConversation(conversationModel);
        return conversationDAO.getConversation(conversationId);
    }

    public abstract static class Builder {
        public abstract Builder observableDatabaseHandler(ObservableDatabaseHandler observableDatabaseHandler);
        public abstract Builder atomicDatabaseHandler(AtomicDatabaseHandler atomicDatabaseHandler);
        public abstract Builder singleDatabaseHandler(SingleDatabaseHandler singleDatabaseHandler);
        public abstract InsertConversationDAO build();
    }

}
