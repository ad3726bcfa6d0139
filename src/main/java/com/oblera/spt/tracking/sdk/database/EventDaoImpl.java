package com.oblera.spt.tracking.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.SPTEvent;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * database implementation of eventDao
 */
public class EventDaoImpl implements EventDao {

    public static final String TAG = EventDaoImpl.class.getSimpleName();

    // lock for database operations
    private final static ReentrantLock lock = new ReentrantLock(true);
    /**
     * The lock is static and fair, so every instance shares it and waiting threads get the
     * database in arrival order. The adapter's database handles are static as well.
     */
    private EventDatabaseAdapter databaseAdapter;
    private Gson gson;

    public EventDaoImpl(final Context context) {
        this.databaseAdapter = new EventDatabaseAdapter(context);
        this.gson = new Gson();
    }

    @Override
    public DaoResult<Long> save(final SPTEvent sptEvent) {

        return doSafe(new DaoCommand<Long>() {

            @Override
            public DaoResult<Long> perform(final EventDatabaseAdapter eventDatabaseAdapter) {

                // A failed insert comes back as -1 inside a successful result, so callers must
                // check the returned id.
                return new DaoResult<Long>(eventDatabaseAdapter.storeEvent(sptEvent));
            }
        });
    }

    @Override
    public DaoResult<Queue<EventRow>> findAll() {

        return doSafe(new DaoCommand<Queue<EventRow>>() {

            @Override
            public DaoResult<Queue<EventRow>> perform(final EventDatabaseAdapter databaseAdapter) {
                Cursor cursor = null;
                try {
                    cursor = databaseAdapter.findAllEvents();
                    return new DaoResult<Queue<EventRow>>(extractEvents(cursor));
                } finally {
                   // The cursor is closed here, before doSafe closes the database.
                   close(cursor);
                }
            }
        });
    }

    /**
     * Extracts all event rows from the provided cursor
     * @param cursor from which we extract the events
     * @return the events that could be deserialized
     */
    final Queue<EventRow> extractEvents(Cursor cursor) {

        // Rows whose JSON cannot be parsed are skipped, so the queue can hold fewer entries than
        // the table. Order follows the cursor.
        Queue<EventRow> sptEvents = new LinkedList<>();
        while (cursor.moveToNext()) {
            EventRow eventRow = extractEventRow(cursor);
            if (eventRow != null) {
                sptEvents.add(eventRow);
            }
        }
        return sptEvents;
    }

    @Override
    public DaoResult<EventRow> findById(final long id) {

        return doSafe(new DaoCommand<EventRow>() {

            @Override
            public DaoResult<EventRow> perform(final EventDatabaseAdapter databaseAdapter) {
                Cursor cursor = null;
                try {
                    cursor = databaseAdapter.findById(id);
                    // A missing row gives NoSuchElementException. A row that exists but fails to
                    // deserialize gives a success with a null value.
                    if(cursor != null && cursor.moveToNext()) {
                        return new DaoResult<EventRow>(extractEventRow(cursor));
                    } else {
                        return new DaoResult<>(new NoSuchElementException());
                    }
                } finally {
                    close(cursor);
                }
            }
        });
    }

    /**
     * Extracts all event rows from the provided <code>cursor</code>
     * @param cursor from which we extract json, cannot be <code>null</code>
     * @return DaoResult holding the list of events
     */
    private DaoResult<Queue<EventRow>> findById(Cursor cursor) {

        Queue<EventRow> sptEvents = new LinkedList<>();
        while (cursor.moveToNext()) {
            EventRow eventRow = extractEventRow(cursor);
            if (eventRow != null) {
                sptEvents.add(eventRow);
            }
        }
        return new DaoResult<>(sptEvents);
    }

    /**
     * Converts the current row in the provided cursor to an {@link EventRow} object
     * <p>
     * Note, this method does <b>not</b> call moveToFirst or any other method in the provided cursor and
     * assumed that the cursor is at the correct position.
     * @param cursor from which we extract one event
     * @return an event from the current position in <code>cursor</code> or null if it cannot be deserialized
     */
    final EventRow extractEventRow(final Cursor cursor) {

        // Only JsonSyntaxException is caught below. A failure parsing the id or retry count
        // propagates to the caller.
        long id = Long.valueOf(cursor.getString(cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_PRIMARY_KEY)));
        String jsonSptEvent = cursor.getString(cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_EVENT));
        int retryCount = Integer.valueOf(cursor.getString(cursor.getColumnIndex(EventDatabaseAdapter.COLUMN_RETRY_COUNT)));
        try {
            SPTEvent event = gson.fromJson(jsonSptEvent, SPTEvent.class);
            return new EventRow(id, event, retryCount);
        } catch (JsonSyntaxException je) {
            SPTLog.d(TAG, "Exception trying to deserialize jsonSptEvent: " + je.getMessage());
        }
        // Reached only when the event JSON could not be deserialized.
        return null;
    }

    @Override
    public DaoResult<Boolean> updateRetryCount(final long eventRowId, final int retryCount) {

        return doSafe(new DaoCommand<Boolean>() {
            @Override
            public DaoResult<Boolean> perform(final EventDatabaseAdapter databaseAdapter) {

                return new DaoResult<Boolean>(databaseAdapter.updateRetryCount(eventRowId, retryCount));
            }
        });
    }

    @Override
    public DaoResult<Boolean> delete(final long id) {

        return doSafe(new DaoCommand<Boolean>() {

            @Override
            public DaoResult<Boolean> perform(final EventDatabaseAdapter databaseAdapter) {

                return new DaoResult<Boolean>(databaseAdapter.deleteById(id));
            }
        });
    }

    @Override
    public DaoResult<Integer> deleteAll() {

        return doSafe(new DaoCommand<Integer>() {

            @Override
            public DaoResult<Integer> perform(final EventDatabaseAdapter databaseAdapter) {

                return new DaoResult<>(databaseAdapter.deleteAllEvents());
            }
        });
    }

    @Override
    public DaoResult<Integer> truncate(final int length) {

        return doSafe(new DaoCommand<Integer>() {

            @Override
            public DaoResult<Integer> perform(final EventDatabaseAdapter databaseAdapter) {

                return new DaoResult<>(databaseAdapter.truncate(length));
            }
        });
    }

    @Override
    public boolean isEmpty() {

        DaoResult<Boolean> result = doSafe(new DaoCommand<Boolean>() {

            @Override
            public DaoResult<Boolean> perform(final EventDatabaseAdapter databaseAdapter) {
                return new DaoResult<Boolean>(databaseAdapter.isEmpty());
            }
        });

        // A lock timeout or a failure to open the database also counts as empty.
        return !result.isSuccess() || result.getValue();// on exception always return true
    }

    @Override
    public DaoResult<Long> eventCount() {

        return doSafe(new DaoCommand<Long>() {

            @Override
            public DaoResult<Long> perform(final EventDatabaseAdapter databaseAdapter) {
                return new DaoResult<Long>(databaseAdapter.count());
            }
        });
    }

    /**
     * Wraps a {@link DaoCommand}s logic in a database lock and catches relevant exceptions
     * @param daoType the command to run on the opened database
     * @param <T> the type of data handled by the command
     * @return DaoResult
     */
    public <T> DaoResult<T> doSafe(DaoCommand<T> daoType) {

        DaoResult<T> result;
        // Waits at most 10 seconds. A timeout and an interrupt both produce the same "Unable to
        // acquire lock" failure.
        try {
            // lock access to database
            if (lock.tryLock(10L, TimeUnit.SECONDS)) {
                try {
                    // This early return still runs both finally blocks, so the adapter is closed
                    // and the lock released.
                    if(!databaseAdapter.open()) {
                        return new DaoResult<>(new IllegalStateException("Unable to open database"));
                    }
                    // Only android.database.SQLException becomes a failed result. Other runtime
                    // exceptions pass through after the finally blocks run.
                    result = daoType.perform(databaseAdapter);
                } catch (SQLException e) {
                   result = new DaoResult<>(e);
                } finally {
                    // The database is closed after every command, so each call reopens it.
                    databaseAdapter.close();
                }
            } else {
                result = new DaoResult<>(new IllegalStateException("Unable to acquire lock"));
            }
        } catch (InterruptedException e) {
            result = new DaoResult<>(new IllegalStateException("Unable to acquire lock"));
        } finally {
            // The lock is not held after a timeout or an interrupt, and unlocking it then would
            // throw IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return result;
    }

    final void close(final Cursor cursor) {
        if(null != cursor) {
            cursor.close();
        }
    }
}
