/*
 * Deletes one stored message by its local id through the shared database handler and reports
 * whether any row was removed; create wraps the handler in the AutoValue implementation.
 */
package com.oblera.domain.messaging.database.dao.message;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

import io.reactivex.Single;

public abstract class DeleteMessageDAO {

    public static DeleteMessageDAO create(SingleDatabaseHandler singleDatabaseHandler) {
        return new AutoValue_DeleteMessageDAO(singleDatabaseHandler);
    }

    abstract SingleDatabaseHandler singleDatabaseHandler();

    /**
     * True when a stored message with this local id was deleted.
     */
    public Single<Optional<Boolean>> execute(long messageId) {
        // The delete runs only on subscription; a missing count is taken as zero, giving false, so
        // the result is never empty.
        return Single.defer(
            () -> singleDatabaseHandler().executeMessage(dao -> dao.deleteMessage(messageId))
                .map(deleted -> Optional.of(deleted.orElse(0) > 0))
        );
    }
}
