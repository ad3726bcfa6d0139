/*
 * Maps rows of the partners table to PartnerModel objects in a Room database, with blocking reads,
 * RxJava Flowable and Single reads, and writes that each run in their own transaction. The
 * constructor builds one insertion adapter, one update adapter and two reusable SQL statements,
 * and the write methods go through them. Each read binds its argument into a pooled
 * RoomSQLiteQuery and copies the first cursor row, column by column, into a new PartnerModel.
 * Booleans are stored as 1/0 integers and the update time as a nullable long, converted by one
 * shared DateTypeConverter, so reads and writes must keep that same encoding. Lookups by
 * conversation use a sub-select on the partnerId column of the conversations table.
 */
package com.oblera.domain.messaging.database.dao.partner;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblera.domain.messaging.database.model.PartnerModel;
import com.oblera.domain.messaging.database.typeconverter.DateTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The adapters and statements are held as raw types, so their generic calls would otherwise raise
 * unchecked warnings; the annotation silences those for the whole class.
 */
@SuppressWarnings("unchecked")
public final class MessagingPartnerDAO_Impl extends MessagingPartnerDAO {
  /**
   * Every statement, cursor and transaction in this class goes through this one database handle,
   * so all reads and writes here share its connection handling and its change notifications for
   * the Flowable methods.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertPartner; its SQL text and its bind order
   * must change together whenever a column of the partners table is added, renamed or reordered.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPartnerModel;

  /**
   * One converter instance is shared by both adapters and every read, so a Date written through
   * dateToTimestamp is read back through fromTimestamp on this same object.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Used only by updatePartner; it matches the row to change by the id that is bound as the last
   * argument.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPartnerModel;

  /**
   * Reusable statement for deleteAllPartners; acquire hands out a compiled statement and release
   * returns it, so each acquire must be paired with a release even when the update throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPartners;

  /**
   * Reusable statement for markAsBlocked; its two placeholders take the block flag first and the
   * userServerId second.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAsBlocked;

  /**
   * The database must be open and have the partners and conversations tables, since every query
   * below names them directly.
   */
  public MessagingPartnerDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The INSERT text and bind below use 1-based positions that must match column by column:
    // userServerId, name, profilePictureUrl, id, isBlock, isBlockSync, user_update_at.
    this.__insertionAdapterOfPartnerModel = new EntityInsertionAdapter<PartnerModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that clashes on a key or unique column and writes the new one
        // in its place. nullif(?, 0) turns an id of 0 into NULL, so a model with id 0 leaves the
        // key for SQLite to choose when id is an integer primary key, while a nonzero id is
        // written as given and replaces the row holding it.
        return "INSERT OR REPLACE INTO `partners`(`userServerId`,`name`,`profilePictureUrl`,`id`,`isBlock`,`isBlockSync`,`user_update_at`) VALUES (?,?,?,nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerModel value) {
        // A null string is bound as SQL NULL rather than passed to bindString; the same pattern
        // covers name and profilePictureUrl.
        if (value.getUserServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserServerId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getProfilePictureUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfilePictureUrl());
        }
        // The id is a primitive long, so it is always bound as a number; a value of 0 reaches the
        // nullif in the INSERT and becomes NULL there.
        stmt.bindLong(4, value.getId());
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0, and the reads below
        // treat any nonzero value as true.
        _tmp = value.isBlock() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBlockSync() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        // The Date goes through the shared converter; when it yields null, the column gets NULL
        // rather than a number.
        _tmp_2 = __dateTypeConverter.dateToTimestamp(value.getUpdateAt());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
      }
    };
    // The UPDATE binds the same seven columns in the same order as the insert, plus the id a
    // second time for the WHERE clause, so it has eight placeholders.
    this.__updateAdapterOfPartnerModel = new EntityDeletionOrUpdateAdapter<PartnerModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE changes the row whose id matches; if the new values clash with another
        // row on a unique column, SQLite deletes that other row so the update can go through.
        return "UPDATE OR REPLACE `partners` SET `userServerId` = ?,`name` = ?,`profilePictureUrl` = ?,`id` = ?,`isBlock` = ?,`isBlockSync` = ?,`user_update_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartnerModel value) {
        if (value.getUserServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserServerId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getProfilePictureUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfilePictureUrl());
        }
        // Slot 4 rewrites id with the same value that slot 8 uses to find the row, so an update
        // never moves a row to a different key.
        stmt.bindLong(4, value.getId());
        final int _tmp;
        _tmp = value.isBlock() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isBlockSync() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final Long _tmp_2;
        _tmp_2 = __dateTypeConverter.dateToTimestamp(value.getUpdateAt());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // Binding the id here picks the target row; a model whose id matches no row updates
        // nothing, and handle then reports 0.
        stmt.bindLong(8, value.getId());
      }
    };
    // Deletes every row with no WHERE clause; the SQL text is fixed, so the compiled statement can
    // be reused across calls without rebinding.
    this.__preparedStmtOfDeleteAllPartners = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from partners";
        return _query;
      }
    };
    // The statement keeps two placeholders that markAsBlocked binds on each call; a pooled
    // statement keeps its old bindings until they are rebound.
    this.__preparedStmtOfMarkAsBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update partners set isBlock = ? where userServerId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the number of rows the delete removed, 0 when the table was already empty.
   */
  @Override
  public int deleteAllPartners() {
    // The statement is taken before the transaction starts and given back in the finally block, so
    // an exception during the delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPartners.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Only a call that reaches this line commits; if executeUpdateDelete throws, endTransaction
      // in the finally block rolls the delete back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPartners.release(_stmt);
    }
  }

  /**
   * Blocking lookup by the local row id; runs on the calling thread and returns null when no row
   * has that id.
   */
  @Override
  public PartnerModel getPartner(final long partnerId) {
    final String _sql = "select * from partners where id == ? limit 1";
    // A pooled query with one argument slot; it is released in the finally block once the cursor
    // has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, partnerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are found by name, so their order in the table does not matter, but a missing
      // column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
      final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
      final PartnerModel _result;
      // LIMIT 1 leaves at most one row; when the cursor is empty, moveToFirst returns false and
      // the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpUserServerId;
        _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpProfilePictureUrl;
        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsBlock;
        final int _tmp;
        // Any nonzero integer counts as true, so a stored 1 from the adapters, or any other
        // nonzero value, reads back as true.
        _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
        _tmpIsBlock = _tmp != 0;
        final boolean _tmpIsBlockSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
        _tmpIsBlockSync = _tmp_1 != 0;
        final Long _tmpUpdateAt;
        // A NULL timestamp is checked first and kept as a null Long, because Cursor.getLong on a
        // NULL column would return 0 and lose the difference between "no time" and the epoch.
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmpUpdateAt = null;
        } else {
          _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        final Date _tmpUpdateAt_1;
        _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
        // Constructor argument order is userServerId, name, profilePictureUrl, id, isBlock,
        // isBlockSync, update time; it must match the PartnerModel constructor exactly.
        _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup by userServerId that returns the first match or null.
   */
  @Override
  public PartnerModel getPartnerAtomic(final String userServerId) {
    final String _sql = "select * from partners where userServerId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userServerId is bound as NULL; in SQL, a comparison with NULL is never true, so the
    // query then finds no row and the method returns null.
    if (userServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userServerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
      final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
      final PartnerModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserServerId;
        _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpProfilePictureUrl;
        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsBlock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
        _tmpIsBlock = _tmp != 0;
        final boolean _tmpIsBlockSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
        _tmpIsBlockSync = _tmp_1 != 0;
        final Long _tmpUpdateAt;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmpUpdateAt = null;
        } else {
          _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        final Date _tmpUpdateAt_1;
        _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
        _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
      } else {
        // An empty result gives null here, unlike the Single methods, which turn the same case
        // into an error.
        _result = null;
      }
      return _result;
    } finally {
      // Releasing returns the RoomSQLiteQuery to Room's shared pool for reuse, so it must not be
      // touched after this line.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the partner for userServerId and queries again each time the partners table changes; the
   * argument is bound once here and reused by every later run of the query.
   */
  @Override
  public Flowable<PartnerModel> getPartnerFlowable(final String userServerId) {
    final String _sql = "select * from partners where userServerId == ? limit 1";
    // Unlike the blocking reads, this query is not released after one use, because the callable
    // below runs it again on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userServerId);
    }
    // Only changes to the partners table trigger a new query; a change to any other table does not
    // wake this stream.
    return RxRoom.createFlowable(__db, new String[]{"partners"}, new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        // Each run opens a fresh cursor on the same bound query and closes it before returning, so
        // no cursor outlives a single emission.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            // A missing row gives null here; the Flowable turns that into a run with no emitted
            // item rather than an error.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is released only when the garbage collector finalizes the callable, so it
      // stays reserved for as long as the stream can still run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Follows a conversation to its partner: the sub-select finds the partnerId of the conversation
   * whose conversationId column equals the argument, and the outer query loads that partner.
   */
  @Override
  public Flowable<PartnerModel> getPartnerFlowableFromConversationId(final String conversationId) {
    // IN with a sub-select matches every partnerId the conversations table returns for that key,
    // and LIMIT 1 then keeps a single partner.
    final String _sql = "select * from partners where id in (select partnerId from conversations where conversationId == ?) limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    // Both tables are watched, so the stream queries again when a partner row changes or when a
    // conversation's partnerId is changed.
    return RxRoom.createFlowable(__db, new String[]{"partners","conversations"}, new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of the conversation lookup; returns null when the conversation is unknown, has
   * no matching partner, or the argument is null.
   */
  @Override
  public PartnerModel getPartnerFromConversationId(final String conversationId) {
    // Same sub-select as the Flowable form, run once on the calling thread and released in the
    // finally block.
    final String _sql = "select * from partners where id in (select partnerId from conversations where conversationId == ?) limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
      final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
      final PartnerModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserServerId;
        _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpProfilePictureUrl;
        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsBlock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
        _tmpIsBlock = _tmp != 0;
        final boolean _tmpIsBlockSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
        _tmpIsBlockSync = _tmp_1 != 0;
        final Long _tmpUpdateAt;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmpUpdateAt = null;
        } else {
          _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        final Date _tmpUpdateAt_1;
        _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
        _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup on the userServerId column that returns the first match or null, like
   * getPartnerAtomic with one argument.
   */
  @Override
  public PartnerModel getPartnerFromPartnerId(final String userServerId) {
    final String _sql = "select * from partners where userServerId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userServerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
      final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
      final PartnerModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserServerId;
        _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpProfilePictureUrl;
        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsBlock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
        _tmpIsBlock = _tmp != 0;
        final boolean _tmpIsBlockSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
        _tmpIsBlockSync = _tmp_1 != 0;
        final Long _tmpUpdateAt;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmpUpdateAt = null;
        } else {
          _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        final Date _tmpUpdateAt_1;
        _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
        _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Single that loads the partner for userServerId each time it is subscribed and fails rather
   * than completing empty when there is none.
   */
  @Override
  public Single<PartnerModel> getPartnerSingle(final String userServerId) {
    final String _sql = "select * from partners where userServerId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userServerId);
    }
    // Single.fromCallable runs the query on each subscription, not when this method is called, and
    // reuses the query bound above on every run.
    return Single.fromCallable(new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          // RxJava's Single cannot carry a null value, so an empty result becomes an explicit
          // EmptyResultSetException that the subscriber gets as an error.
          if(_result == null) {
            // The message includes the SQL text from getSql, which shows which lookup failed but
            // not the bound argument.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the Flowable reads, the pooled query goes back to the pool only when the callable
      // is finalized, not after each subscription.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single form of the conversation lookup by the conversationId column; a missing partner, or a
   * null argument, arrives as an EmptyResultSetException.
   */
  @Override
  public Single<PartnerModel> getPartnerSingleFromConversationId(final String conversationId) {
    // The partner is found through the partnerId the conversation row holds, so a conversation
    // whose partnerId matches no partner row also ends in the error below.
    final String _sql = "select * from partners where id in (select partnerId from conversations where conversationId == ?) limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    return Single.fromCallable(new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          // Same empty check as getPartnerSingle; a null argument matches nothing and ends here
          // too.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The value passed as conversationId is compared with the id column of partners, not with any
   * column of conversations.
   */
  @Override
  public Single<PartnerModel> getPartnerSingleFromLocalDatabaseId(final long conversationId) {
    final String _sql = "select * from partners where id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long, so no null case applies; an id with no row makes the Single fail with
    // EmptyResultSetException.
    _statement.bindLong(_argIndex, conversationId);
    return Single.fromCallable(new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Single lookup on userServerId; the externalId argument fills that column's placeholder.
   */
  @Override
  public Single<PartnerModel> getPartnerSingleFromPartnerId(final String externalId) {
    final String _sql = "select * from partners where userServerId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null externalId is bound as NULL, which matches no row, so the Single fails instead of
    // returning a partner.
    if (externalId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, externalId);
    }
    return Single.fromCallable(new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          // Empty results become an EmptyResultSetException, so subscribers must handle an error
          // for an unknown userServerId.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts or replaces one partner in its own transaction and returns the row id that
   * insertAndReturnId reports.
   */
  @Override
  public long insertPartner(final PartnerModel newPartner) {
    __db.beginTransaction();
    try {
      // Because of OR REPLACE, inserting a model whose key already exists replaces that row
      // instead of failing, and the returned id is the row just written.
      final long _result = __insertionAdapterOfPartnerModel.insertAndReturnId(newPartner);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Without setTransactionSuccessful, as when the insert throws, ending the transaction rolls
      // back any change made so far.
      __db.endTransaction();
    }
  }

  /**
   * Sets the block flag on the rows whose userServerId matches and returns how many rows changed;
   * only isBlock is written, so isBlockSync is left unchanged.
   */
  @Override
  public int markAsBlocked(final String userServerId, final boolean isBlocked) {
    // The pooled statement keeps bindings from earlier calls, so both placeholders are rebound
    // below before each execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsBlocked.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // The flag becomes 1 or 0, the same encoding the insert and update adapters use for isBlock.
      _tmp = isBlocked ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      // A null userServerId is bound as NULL, so the WHERE clause matches no row and the method
      // returns 0.
      if (userServerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userServerId);
      }
      // The count includes every row with that userServerId, which can be more than one if the
      // column is not unique.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAsBlocked.release(_stmt);
    }
  }

  /**
   * Writes every column of the model to the row with the same id in its own transaction and
   * returns the number of rows changed, 0 when no row has that id.
   */
  @Override
  public int updatePartner(final PartnerModel partner) {
    __db.beginTransaction();
    try {
      // handle returns the rows affected by this one model; the total starts at 0 so that an
      // update matching nothing reports 0.
      int _total = 0;
      _total += __updateAdapterOfPartnerModel.handle(partner);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking lookup that matches either key: a row is returned when its userServerId equals the
   * first argument or its id equals the second.
   */
  @Override
  public PartnerModel getPartnerAtomic(final String userServerId, final long partnerId) {
    // The query names no order, so when the two keys match different rows, LIMIT 1 may return
    // either of them.
    final String _sql = "select * from partners where userServerId == ? or id == ? limit 1";
    // Two argument slots: slot 1 holds the string key and slot 2 the numeric id, in the order of
    // the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userServerId);
    }
    // The id is bound even when userServerId is null, so a call with a null string can still find
    // the row by id alone.
    _argIndex = 2;
    _statement.bindLong(_argIndex, partnerId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
      final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
      final PartnerModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserServerId;
        _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpProfilePictureUrl;
        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final boolean _tmpIsBlock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
        _tmpIsBlock = _tmp != 0;
        final boolean _tmpIsBlockSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
        _tmpIsBlockSync = _tmp_1 != 0;
        final Long _tmpUpdateAt;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmpUpdateAt = null;
        } else {
          _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        final Date _tmpUpdateAt_1;
        _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
        _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This overload takes a numeric key and matches it against the id column of conversations,
   * unlike the String form, which matches the conversationId column; it returns a Flowable, not a
   * model.
   */
  @Override
  public Flowable<PartnerModel> getPartnerFromConversationId(final long conversationId) {
    // The sub-select reads the partnerId of the conversation row with this local id, then loads
    // the partner with that id.
    final String _sql = "select * from partners where id in (select partnerId from conversations where id = ?) limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, conversationId);
    // Watching both tables makes the stream query again when the conversation is pointed at
    // another partner, as well as when the partner row changes.
    return RxRoom.createFlowable(__db, new String[]{"partners","conversations"}, new Callable<PartnerModel>() {
      @Override
      public PartnerModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUserServerId = _cursor.getColumnIndexOrThrow("userServerId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfProfilePictureUrl = _cursor.getColumnIndexOrThrow("profilePictureUrl");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfIsBlock = _cursor.getColumnIndexOrThrow("isBlock");
          final int _cursorIndexOfIsBlockSync = _cursor.getColumnIndexOrThrow("isBlockSync");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("user_update_at");
          final PartnerModel _result;
          if(_cursor.moveToFirst()) {
            final String _tmpUserServerId;
            _tmpUserServerId = _cursor.getString(_cursorIndexOfUserServerId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpProfilePictureUrl;
            _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final boolean _tmpIsBlock;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsBlock);
            _tmpIsBlock = _tmp != 0;
            final boolean _tmpIsBlockSync;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBlockSync);
            _tmpIsBlockSync = _tmp_1 != 0;
            final Long _tmpUpdateAt;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmpUpdateAt = null;
            } else {
              _tmpUpdateAt = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            final Date _tmpUpdateAt_1;
            _tmpUpdateAt_1 = __dateTypeConverter.fromTimestamp(_tmpUpdateAt);
            _result = new PartnerModel(_tmpUserServerId,_tmpName,_tmpProfilePictureUrl,_tmpId,_tmpIsBlock,_tmpIsBlockSync,_tmpUpdateAt_1);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing in finalize ties the pooled query to the life of this callable; the stream keeps
      // using the same bound id until it is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
