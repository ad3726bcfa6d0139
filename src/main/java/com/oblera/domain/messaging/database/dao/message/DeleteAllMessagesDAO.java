/*
 * Deletes every message through the single handler and reports completion as a Single of Optional
 * true.
 */
package com.oblera.domain.messaging.database.dao.message;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

import io.reactivex.Single;

public abstract class DeleteAllMessagesDAO {

    public static DeleteAllMessagesDAO create(SingleDatabaseHandler singleDatabaseHandler) {
        return new AutoValue_DeleteAllMessagesDAO(singleDatabaseHandler);
    }

    abstract SingleDatabaseHandler singleDatabaseHandler();

    public Single<Optional<Boolean>> execute() {
        // defer delays the handler call until subscription, so each subscription asks the handler
        // anew; map replaces the handler's result with Optional.of(true) on success, while an
        // error passes through unchanged.
        return Single.defer(
            () -> singleDatabaseHandler().executeMessage(MessagingMessageDAO::deleteAllMessages)
                .map(deleted -> {
                    return Optional.of(true);
                 })
        );

    }
}
