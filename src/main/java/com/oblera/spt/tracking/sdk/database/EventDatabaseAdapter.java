package com.oblera.spt.tracking.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.SPTEvent;

/**
 * Wraps the Event table. The helper and database handle are static and shared by all instances, so
 * callers open() before and close() after each operation. EventDaoImpl does this while holding its
 * lock.
 */
public class EventDatabaseAdapter {

    // db columns
    public static final String COLUMN_PRIMARY_KEY = "_id";
    public static final String COLUMN_EVENT = "event";
    public static final String COLUMN_RETRY_COUNT = "retrycount";
    public static final String COLUMN_CREATED = "created";
    public static final String[] COLUMNS = {COLUMN_PRIMARY_KEY, COLUMN_EVENT, COLUMN_RETRY_COUNT, COLUMN_CREATED};

    // name of the database
    private static final String DATABASE_NAME = "TrackingDatabase";

    // Event table
    private static final String EVENT_TABLE = "Event";

    private static final String DATABASE_WHERE_ID_EQUALS = COLUMN_PRIMARY_KEY + " = ?";
    /**
     * Used as the WHERE clause of delete so SQLite reports how many rows were removed.
     */
    private static final String DATABASE_GET_ROW_COUNT = "1";
    private static final String DATABASE_EVENT_ROW_COUNT = "SELECT COUNT(*) FROM " + EVENT_TABLE;

    // Database creation sql statement
    private static final String DATABASE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + EVENT_TABLE + " (" +
                    COLUMN_PRIMARY_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_EVENT + " TEXT," +
                    COLUMN_RETRY_COUNT + " INTEGER DEFAULT 0," +
                    COLUMN_CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";

    static final String TAG = EventDatabaseAdapter.class.getSimpleName();
    /**
     * Raising this version runs onUpgrade, which drops every stored event.
     */
    private static final int DATABASE_VERSION = 2;

    private final Context context;
    private static EventDatabaseHelper databaseHelper;
    private static SQLiteDatabase sqliteDatabase;
    private static Gson gson = new Gson(); // Thread safe

    public EventDatabaseAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Opens the database
     *
     * @return If the db object was opened successfully
     * @throws SQLException on error
     */
    public boolean open() throws SQLException {
        // Reuses the shared handle while it is still open. Otherwise a new helper is created, and
        // getWritableDatabase may throw SQLException.
        if(!isOpened()) {
            databaseHelper = new EventDatabaseHelper(context);
            sqliteDatabase = databaseHelper.getWritableDatabase();
        }
        return isOpened();
    }

    /**
     * Returns if the current database instance is opened
     * @return true if the helper exists and the database is open
     */
    private boolean isOpened() {
        return (databaseHelper != null && sqliteDatabase != null && sqliteDatabase.isOpen());
    }

    /**
     * Closes the database
     */
    public void close() {
        // Closing the helper closes the shared database, so isOpened becomes false and the next
        // open() creates a fresh helper.
        if (databaseHelper != null) {
            databaseHelper.close();
        }
    }

    /**
     * Store the provided event in the DB
     * <p>
     * NOTE: Make sure to call open() before, and close() after.
     *
     * @param sptEvent the event that will be persisted as json
     * @return the row id of the inserted event, or -1 on error
     */
    public long storeEvent(final SPTEvent sptEvent){
        SPTLog.d(TAG, "Storing event " + sptEvent);
        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT, gson.toJson(sptEvent));
        // Only the JSON is written. The id, a retry count of 0 and the created time come from
        // column defaults. Returns -1 on failure.
        return sqliteDatabase.insert(EVENT_TABLE, null, values);
    }

    /**
     * Updates the retry count for an event defined by the event row id
     *
     * @param eventRowId the id of the row identifying the event
     * @param retryCount the new value for the retry count
     * @return true if the event row change succeed.
     */
    public boolean updateRetryCount(final long eventRowId, final int retryCount) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RETRY_COUNT, retryCount);
        // False when no row has this id.
        return sqliteDatabase.update(EVENT_TABLE, values, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(eventRowId)}) == 1;
    }

    /**
     * Load all events from the database
     * @return a {@link Cursor} representing the result of the query for all EVENTS in the database
     */
    public Cursor findAllEvents(){
        // There is no ORDER BY, so the row order is left to SQLite.
        return sqliteDatabase.query(EVENT_TABLE, COLUMNS, null, null, null, null, null);
    }

    /**
     * Find one particular event with an id
     * @param id id of the event that we want to find
     * @return a {@link Cursor} representing the result of the query searching for a particular EVENT in the database
     */
    public Cursor findById(final long id) {
        return sqliteDatabase.query(EVENT_TABLE, COLUMNS, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * Delete an event by the {@link EventRow#id}
     * @return true if the event(s) was deleted or false if the delete was unsuccessful or error happened
     */
    public boolean deleteById(long id) {
        return sqliteDatabase.delete(EVENT_TABLE, DATABASE_WHERE_ID_EQUALS, new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * Deletes all but the newest events
     * @param i the number of events to keep
     * @return the number of deleted events
     */
    public int truncate(final int i) {
        // Keeps the i newest rows by created time, with ROWID breaking ties between rows created
        // in the same second. For example, 10 rows with i = 3 deletes 7. An i of 0 deletes all
        // rows. In SQLite a negative LIMIT means no limit, so a negative i keeps every row.
        final String deleteSQL = "ROWID NOT IN ( SELECT ROWID FROM " + EVENT_TABLE + " ORDER BY " + COLUMN_CREATED + " DESC, ROWID DESC " +
                " LIMIT " + i + " )";
        return sqliteDatabase.delete(EVENT_TABLE, deleteSQL, new String[0]);
    }

    /**
     * Delete all events from the database
     * @return the number of deleted events
     */
    public int deleteAllEvents() {
        return sqliteDatabase.delete(EVENT_TABLE, DATABASE_GET_ROW_COUNT, null);
    }

    /**
     * Is the event table empty?
     *
     * @return true if the event table is empty or the count could not be read
     */
    public boolean isEmpty(){
        Cursor cursor = null;
        try {
            cursor = sqliteDatabase.rawQuery(DATABASE_EVENT_ROW_COUNT, null);
            // COUNT(*) returns a row even for an empty table. A null cursor or a missing row is
            // treated as empty.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0) {
                return false;
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @return how many events we currently have in the database
     */
    public long count(){
        // Returns 0 for an empty table.
        return DatabaseUtils.queryNumEntries(sqliteDatabase, EVENT_TABLE);
    }

    /**
     * Sub class for SQLITE helper
     */
    static class EventDatabaseHelper extends SQLiteOpenHelper {

        EventDatabaseHelper(final Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Creates a new database
         *
         * @param db The database
         */
        @Override
        public void onCreate(final SQLiteDatabase db) {
            SPTLog.d(TAG, DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * Recreates the schema on upgrade
         *
         * @param db         The database
         * @param oldVersion The old schema version
         * @param newVersion The new schema version
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            SPTLog.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
            // Any version change discards all stored events, including those not yet sent.
            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);// on upgrade drop and recreate
            onCreate(db);
        }
    }
}
