/*
 * Read-side access to stored conversations in three delivery styles: a Flowable stream, a one-shot
 * Single, and a direct call returning a value. Each public method hands one
 * MessagingConversationDAO query to the matching handler, and the handler decides how the result
 * is run and wrapped in Optional. Instances come only from create(), which goes through the value
 * class that rejects null handlers.
 */
package com.oblera.domain.messaging.database.dao.conversation;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;
import com.oblera.domain.messaging.database.model.ConversationModel;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public abstract class GetConversationListDAO {

    public static GetConversationListDAO create(FlowableDatabaseHandler flowableDatabaseHandler,
                                                SingleDatabaseHandler singleDatabaseHandler,
                                                AtomicDatabaseHandler atomicDatabaseHandler) {
        return new AutoValue_GetConversationListDAO(flowableDatabaseHandler, singleDatabaseHandler, atomicDatabaseHandler);
    }

    abstract FlowableDatabaseHandler flowableDatabaseHandler();
    abstract SingleDatabaseHandler singleDatabaseHandler();
    abstract AtomicDatabaseHandler atomicDatabaseHandler();

    /**
     * Passes the list query by method reference; whether the Flowable emits again after later
     * writes depends on the flowable handler.
     */
    public Flowable<Optional<List<ConversationModel>>> execute() {
        return flowableDatabaseHandler().executeConversation(MessagingConversationDAO::getConversationList);
    }

    public Single<Optional<ConversationModel>> executeNewestConversation() {
        return singleDatabaseHandler().executeConversationSingle(MessagingConversationDAO::getNewestConversation);
    }

    public Single<Optional<List<ConversationModel>>> executeSingle() {
        return singleDatabaseHandler().executeConversationSingle(MessagingConversationDAO::getSingleConversationList);
    }

    /**
     * Returns the atomic handler's result directly instead of through a reactive type, using the
     * unsorted list query.
     */
    public Optional<List<ConversationModel>> executeUnsortedConversationListAtomic() {
        return atomicDatabaseHandler().executeConversation(MessagingConversationDAO::getUnsortedConversationListAtomic);
    }

}
