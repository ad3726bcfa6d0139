package com.oblera.spt.tracking.sdk.database;

import com.oblera.spt.tracking.sdk.models.SPTEvent;

import java.util.Queue;

/**
 *
 * Event DAO <em>interface</em> that represents the contract <em>black box</em> for event CRUD operations.
 *
 */
public interface EventDao {

    /**
     * Inserts a new row in the database table for the provided event
     * @param sptEvent to store in the database
     * @return a DaoResult<Long> holding either the added database row id or potential exception
     */
    DaoResult<Long> save(SPTEvent sptEvent);

    /**
     * Load all events from the database table
     * @return a Queue of all events from the Event table
     */
    DaoResult<Queue<EventRow>> findAll();

    /**
     * Fetches the event matching the provided id
     * @param id of the event to fetch
     * @return DaoResult either holding the matching EventRow or a potential exception
     */
    DaoResult<EventRow> findById(long id);

    /**
     * Updates the retry count for the event with the provided id
     * @param id of the event to increase the retry count for
     * @param retryCount the new retry count for the event
     * @return a result holding whether the change was successful or a potential exception
     */
    DaoResult<Boolean> updateRetryCount(long id, int retryCount);

    /**
     * Deletes the event row identified by the provided id
     * @param id of the event to delete
     * @return a result holding whether the event was deleted or a potential exception
     */
    DaoResult<Boolean> delete(long id);

    /**
     * Deletes all events from the database table
     * @return a result holding the number of deleted events or a potential exception
     */
    DaoResult<Integer> deleteAll();

    /**
     * Truncates the database to the provided length
     * @param length the number of events to keep
     * @return a result holding the number of truncated events or a potential exception
     */
    DaoResult<Integer> truncate(int length);

    /**
     * @return TRUE if the database table is empty or FALSE if not
     */
    boolean isEmpty();

    /**
     * @return how many events we currently have in the database
     */
    DaoResult<Long> eventCount();
}
