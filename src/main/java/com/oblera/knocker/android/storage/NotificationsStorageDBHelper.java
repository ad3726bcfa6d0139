/*
 * Stores received notifications in a local SQLite database with two tables: one row per
 * notification, and any number of key/value rows per notification linked by the notification row's
 * integer id. storeNotification writes the notification row first. It then writes the key/value
 * rows inside a transaction and trims the notification table back to the storage limit through
 * removeOldestEntries. Readers query notification rows newest first, or by notification id, and
 * rebuild each KnockerNotification through getKnockerNotificationFromCursor, which loads the
 * linked key/value rows with getData. A database version change drops both tables and recreates
 * them empty.
 */
package com.oblera.knocker.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.oblera.knocker.android.model.KnockerNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsStorageDBHelper extends SQLiteOpenHelper {
  private static final String TAG = NotificationsStorageDBHelper.class.getSimpleName();
  // If you change the database schema, you must increment the database version.
  private static final int DATABASE_VERSION = 4;
  static final String DATABASE_NAME = "Knocker.db";

  /**
   * Maximum number of notification rows kept after each store. The constructor guarantees it is at
   * least 1.
   */
  private final int storageLimit;

  public NotificationsStorageDBHelper(Context context, int storageLimit) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);

    // Zero and negative limits are rejected here, so the trimming arithmetic in storeNotification
    // always compares against a positive count.
    if (storageLimit < 1) {
      throw new IllegalArgumentException("Storage limit must be at least 1");
    }
    this.storageLimit = storageLimit;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Both tables are created in the same callback, so a freshly created database always has both.
    db.execSQL(SQL_CREATE_ENTRIES);
    db.execSQL(SQL_CREATE_DATA);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Discard all stored data and recreate the tables
    db.execSQL(SQL_DELETE_ENTRIES);
    db.execSQL(SQL_DELETE_DATA);
    // Recreation goes through onCreate, so the schema is defined in one place for both fresh
    // installs and upgrades.
    onCreate(db);
  }

  public void storeNotification(KnockerNotification notification) {
    SQLiteDatabase db = getWritableDatabase();
    // The wall-clock time in milliseconds becomes the date column, which decides read order and
    // which rows are evicted first.
    long timeStamp = System.currentTimeMillis();

    ContentValues values = new ContentValues();
    values.put(FeedEntry.COLUMN_NAME_DATE, timeStamp);
    values.put(FeedEntry.COLUMN_NAME_NOTIFICATION_ID, notification.getNotificationId());
    values.put(FeedEntry.COLUMN_NAME_NOTIFICATION_USER_ID, notification.getUserId());
    values.put(FeedEntry.COLUMN_NAME_SERVICE_ID, notification.getServiceId());
    values.put(FeedEntry.COLUMN_NAME_REQUEST_ID, notification.getRequestId());
    values.put(FeedEntry.COLUMN_NAME_EVENT_ID, notification.getEventId());
    values.put(FeedEntry.COLUMN_NAME_SITE_NAME, notification.getSiteName());
    values.put(FeedEntry.COLUMN_NAME_CONTENT_TYPE, notification.getContentType());
    values.put(FeedEntry.COLUMN_NAME_CONTENT_ID, notification.getContentId());
    values.put(FeedEntry.COLUMN_NAME_CONTENT, notification.getContent());
    values.put(FeedEntry.COLUMN_NAME_PRODUCT, notification.getProduct());

    // The returned row id is the link stored in every key/value row of this notification.
    long dbId = db.insert(FeedEntry.TABLE_NAME, null, values);

    // A non-exclusive transaction lets all key/value inserts commit together, and one compiled
    // statement is reused for every entry. An empty data map writes no rows and commits an empty
    // transaction.
    db.beginTransactionNonExclusive();
    SQLiteStatement statement = db.compileStatement(SQL_INSERT_OR_REPLACE_DATA);
    for (Map.Entry<String, String> entry : notification.getData().entrySet()) {
      executeStatement(dbId, entry.getKey(), entry.getValue(), statement);
    }
    statement.close();
    db.setTransactionSuccessful();
    db.endTransaction();

    // Counting happens after the insert. For example, with a limit of 50 and 51 rows now stored,
    // 51 - 50 = 1 oldest row is removed.
    long count = DatabaseUtils.queryNumEntries(db, FeedEntry.TABLE_NAME);
    if (count > storageLimit) {
      removeOldestEntries(count - storageLimit);
    }
  }

  /**
   * Binds positions 1 to 3 in the order of the placeholders in SQL_INSERT_OR_REPLACE_DATA.
   * Bindings are cleared after execution so the next reuse of the statement starts empty.
   */
  private void executeStatement(long dbId, String key, String value, SQLiteStatement statement) {
    statement.bindLong(1, dbId);
    statement.bindString(2, key);
    statement.bindString(3, value);
    statement.execute();
    statement.clearBindings();
  }

  /**
   * Empties both tables but keeps them, so no schema recreation is needed afterwards.
   */
  public void clear() {
    SQLiteDatabase db = getWritableDatabase();
    db.delete(FeedEntry.TABLE_NAME, null, null);
    db.delete(DataEntry.TABLE_NAME, null, null);
  }

  /**
   * Returns null when no stored row yields a notification. Otherwise it returns the row with the
   * latest date, and the highest row id on a tie.
   */
  public KnockerNotification getLastNotification() {
    List<KnockerNotification> notifications = getLastNotifications(1);
    if (notifications.size() == 0) {
      return null;
    } else {
      return notifications.get(0);
    }
  }

  /**
   * Ordering by _ID DESC after date breaks ties between notifications stored in the same
   * millisecond, putting the later insert first. The limit is passed to SQL as its string form.
   */
  public List<KnockerNotification> getLastNotifications(int limit) {
    SQLiteDatabase db = getReadableDatabase();

    Cursor cursor = db.query(
        FeedEntry.TABLE_NAME,
        new String[] {
            FeedEntry._ID,
            FeedEntry.COLUMN_NAME_NOTIFICATION_ID,
            FeedEntry.COLUMN_NAME_NOTIFICATION_USER_ID,
            FeedEntry.COLUMN_NAME_SERVICE_ID,
            FeedEntry.COLUMN_NAME_REQUEST_ID,
            FeedEntry.COLUMN_NAME_SERVICE_ID,
            FeedEntry.COLUMN_NAME_REQUEST_ID,
            FeedEntry.COLUMN_NAME_EVENT_ID,
            FeedEntry.COLUMN_NAME_SITE_NAME,
            FeedEntry.COLUMN_NAME_CONTENT_TYPE,
            FeedEntry.COLUMN_NAME_CONTENT_ID,
            FeedEntry.COLUMN_NAME_CONTENT,
            FeedEntry.COLUMN_NAME_PRODUCT,
            FeedEntry.COLUMN_NAME_DATE
        },
        null,
        null,
        null,
        null,
        FeedEntry.COLUMN_NAME_DATE + " DESC, " + FeedEntry._ID + " DESC",
        String.valueOf(limit));

    List<KnockerNotification> notifications = new ArrayList<>();
    try {
      while (cursor.moveToNext()) {
        KnockerNotification notification = getKnockerNotificationFromCursor(db, cursor);
        // Rows lacking a required field produce null and are skipped, so the list can be shorter
        // than the limit even when enough rows exist.
        if (notification != null) {
          notifications.add(notification);
        }
      }
    } finally {
      cursor.close();
    }
    return notifications;
  }

  /**
   * Returns null when no row has this notification id, or when the first matching row lacks a
   * required field. With several matches, only the first row the cursor yields is used, and no
   * ordering is requested.
   */
  public KnockerNotification getNotification(String notificationId) {
    SQLiteDatabase db = getReadableDatabase();

    Cursor cursor = db.query(
        FeedEntry.TABLE_NAME,
        new String[] {
            FeedEntry._ID,
            FeedEntry.COLUMN_NAME_NOTIFICATION_ID,
            FeedEntry.COLUMN_NAME_NOTIFICATION_USER_ID,
            FeedEntry.COLUMN_NAME_SERVICE_ID,
            FeedEntry.COLUMN_NAME_REQUEST_ID,
            FeedEntry.COLUMN_NAME_EVENT_ID,
            FeedEntry.COLUMN_NAME_SITE_NAME,
            FeedEntry.COLUMN_NAME_CONTENT_TYPE,
            FeedEntry.COLUMN_NAME_CONTENT_ID,
            FeedEntry.COLUMN_NAME_CONTENT,
            FeedEntry.COLUMN_NAME_PRODUCT,
            FeedEntry.COLUMN_NAME_DATE
        },
        FeedEntry.COLUMN_NAME_NOTIFICATION_ID + " = ?",
        new String[] {notificationId},
        null,
        null,
        null);

    try {
      if (!cursor.moveToFirst()) {
        return null;
      }
      return getKnockerNotificationFromCursor(db, cursor);
    } finally {
      cursor.close();
    }
  }

  /**
   * Columns are looked up by name, so the order of the caller's projection does not matter.
   * Notification id, service id and request id must be non-null, or null is returned. The date
   * column is not copied into the result.
   */
  private KnockerNotification getKnockerNotificationFromCursor(SQLiteDatabase db, Cursor cursor) {
    final int dbId = cursor.getInt(cursor.getColumnIndexOrThrow(FeedEntry._ID));
    String sqlNotificationId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_NOTIFICATION_ID));
    String sqlUserId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_NOTIFICATION_USER_ID));
    String sqlServiceId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_SERVICE_ID));
    String sqlRequestId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_REQUEST_ID));
    String sqlEventId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_EVENT_ID));
    String sqlSiteName = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_SITE_NAME));
    String sqlContentType = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_CONTENT_TYPE));
    String sqlContentId = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_CONTENT_ID));
    String sqlContent = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_CONTENT));
    String sqlProduct = cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_PRODUCT));

    if (dbId != -1 && sqlNotificationId != null && sqlServiceId != null && sqlRequestId != null) {
      Map<String, String> data = getData(db, dbId);
      return new KnockerNotification.Builder(sqlNotificationId, sqlServiceId, sqlRequestId)
          .withUserId(sqlUserId)
          .withEventId(sqlEventId)
          .withSiteName(sqlSiteName)
          .withContentType(sqlContentType)
          .withContentId(sqlContentId)
          .withContent(sqlContent)
          .withProduct(sqlProduct)
          .withData(data)
          .build();
    }
    return null;
  }

  /**
   * Collects the key/value rows whose link column equals the given notification row id, and
   * returns an empty map when there are none. If a key appears twice, the row the cursor yields
   * later overwrites the earlier one in the map.
   */
  private Map<String, String> getData(SQLiteDatabase db, int dbId) {
    Cursor cursor = db.query(
        DataEntry.TABLE_NAME,
        new String[] {
            DataEntry._ID,
            DataEntry.COLUMN_NAME_NOTIFICATION_ID,
            DataEntry.COLUMN_NAME_KEY,
            DataEntry.COLUMN_NAME_VALUE
        },
        DataEntry.COLUMN_NAME_NOTIFICATION_ID + " = ?",
        new String[] {String.valueOf(dbId)},
        null,
        null,
        null);

    Map<String, String> data = new HashMap<>();
    try {
      while (cursor.moveToNext()) {
        String key = cursor.getString(cursor.getColumnIndexOrThrow(DataEntry.COLUMN_NAME_KEY));
        String value = cursor.getString(cursor.getColumnIndexOrThrow(DataEntry.COLUMN_NAME_VALUE));
        data.put(key, value);
      }
    } finally {
      cursor.close();
    }
    return data;
  }


  /**
   * Column names of the notification table. The service id is stored in the column named site_id,
   * so changing any of these strings changes the schema and needs a DATABASE_VERSION increase.
   */
  private static abstract class FeedEntry implements BaseColumns {
    static final String TABLE_NAME = "notification";
    static final String COLUMN_NAME_NOTIFICATION_ID = "notification_id";
    static final String COLUMN_NAME_NOTIFICATION_USER_ID = "notification_user_id";
    static final String COLUMN_NAME_SERVICE_ID = "site_id";
    static final String COLUMN_NAME_REQUEST_ID = "request_id";
    static final String COLUMN_NAME_EVENT_ID = "event_id";
    static final String COLUMN_NAME_SITE_NAME = "site_name";
    static final String COLUMN_NAME_CONTENT_TYPE = "content_type";
    static final String COLUMN_NAME_CONTENT_ID = "content_id";
    static final String COLUMN_NAME_CONTENT = "content";
    static final String COLUMN_NAME_PRODUCT = "product";
    static final String COLUMN_NAME_DATE = "date";
  }

  /**
   * In this table notification_id holds the integer _ID of a notification row, not the
   * notification's string id.
   */
  private static abstract class DataEntry implements BaseColumns {
    static final String TABLE_NAME = "notifdata";
    static final String COLUMN_NAME_NOTIFICATION_ID = "notification_id";
    static final String COLUMN_NAME_KEY = "key";
    static final String COLUMN_NAME_VALUE = "value";
  }

  /**
   * The date is stored as INTEGER milliseconds, so ordering by it is numeric.
   */
  private static final String SQL_CREATE_ENTRIES =
      "CREATE TABLE " + FeedEntry.TABLE_NAME + " (" +
          FeedEntry._ID + " INTEGER PRIMARY KEY, " +
          FeedEntry.COLUMN_NAME_NOTIFICATION_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_NOTIFICATION_USER_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_SERVICE_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_REQUEST_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_EVENT_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_SITE_NAME + " TEXT, " +
          FeedEntry.COLUMN_NAME_CONTENT_TYPE + " TEXT, " +
          FeedEntry.COLUMN_NAME_CONTENT_ID + " TEXT, " +
          FeedEntry.COLUMN_NAME_CONTENT + " TEXT, " +
          FeedEntry.COLUMN_NAME_PRODUCT + " TEXT, " +
          FeedEntry.COLUMN_NAME_DATE + " INTEGER " + ")";

  private static final String SQL_CREATE_DATA =
      "CREATE TABLE " + DataEntry.TABLE_NAME + " (" +
          DataEntry._ID + " INTEGER PRIMARY KEY, " +
          DataEntry.COLUMN_NAME_NOTIFICATION_ID + " INTEGER, " +
          DataEntry.COLUMN_NAME_KEY + " TEXT, " +
          DataEntry.COLUMN_NAME_VALUE + " TEXT " + ")";

  /**
   * The three placeholders are bound by executeStatement as row id, key and value.
   */
  private static final String SQL_INSERT_OR_REPLACE_DATA = "INSERT OR REPLACE INTO " + DataEntry.TABLE_NAME + " ( "
      + DataEntry.COLUMN_NAME_NOTIFICATION_ID + ", "
      + DataEntry.COLUMN_NAME_KEY + ", "
      + DataEntry.COLUMN_NAME_VALUE + " ) VALUES ( ?, ?, ? )";

  /**
   * IF EXISTS keeps the upgrade from failing when a table is absent.
   */
  private static final String SQL_DELETE_ENTRIES =
      "DROP TABLE IF EXISTS " + FeedEntry.TABLE_NAME;

  private static final String SQL_DELETE_DATA =
      "DROP TABLE IF EXISTS " + DataEntry.TABLE_NAME;

  /**
   * Selects the howMany rows with the oldest date (lowest row id on ties) and collects their
   * notification ids. It then deletes by those ids in one transaction. Because deletion matches on
   * notification id, every row sharing one of those ids is removed, together with its key/value
   * rows.
   */
  private void removeOldestEntries(long howMany) {
    SQLiteDatabase db = getWritableDatabase();

    List<String> notificationIdsToBeDeleted = new ArrayList<>();
    Cursor cursor = db.query(
        FeedEntry.TABLE_NAME,
        new String[] {FeedEntry._ID, FeedEntry.COLUMN_NAME_NOTIFICATION_ID},
        null,
        null,
        null,
        null,
        FeedEntry.COLUMN_NAME_DATE + " ASC, " + FeedEntry._ID + " ASC",
        String.valueOf(howMany));

    try {
      while (cursor.moveToNext()) {
        notificationIdsToBeDeleted.add(cursor.getString(cursor.getColumnIndexOrThrow(FeedEntry.COLUMN_NAME_NOTIFICATION_ID)));
      }
    } finally {
      cursor.close();
    }

    // When nothing is found, an error is logged and the method returns before any transaction is
    // opened.
    if (notificationIdsToBeDeleted.size() == 0) {
      Log.e(TAG, "Can't find the oldest entry");
      return;
    }

    db.beginTransactionNonExclusive();
    for (String notificationId : notificationIdsToBeDeleted) {
      String selection = FeedEntry.COLUMN_NAME_NOTIFICATION_ID + " = ?";
      String[] args = new String[] {notificationId};
      // Data rows reference the notification's row id, so remove them before the notification itself
      db.delete(DataEntry.TABLE_NAME, DataEntry.COLUMN_NAME_NOTIFICATION_ID + " IN (SELECT " + FeedEntry._ID
          + " FROM " + FeedEntry.TABLE_NAME + " WHERE " + selection + ")", args);
      // This runs after the key/value delete, because that delete's subquery finds the row ids
      // through these notification rows.
      db.delete(FeedEntry.TABLE_NAME, selection, args);
    }
    // Marking success before endTransaction commits the deletions of all selected notifications
    // together.
    db.setTransactionSuccessful();
    db.endTransaction();
  }
}
