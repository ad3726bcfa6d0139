/*
 * Stores and reads chat messages in the messages table of a Room database as MessageModel objects,
 * each with an optional embedded AttachmentEmbeddedModel. Writes go through two paths. An
 * insertion adapter and an update adapter bind all nineteen columns of a model. Single-purpose
 * updates and deletes use shared statements that are acquired, bound, run inside a transaction and
 * released. Reads bind their arguments into a pooled RoomSQLiteQuery, walk the cursor and rebuild
 * models, using DateTypeConverter for epoch columns and MapTypeConverter for the attribute map.
 * Some reads run at once on the calling thread. Others are deferred in a Single, or in an RxRoom
 * Flowable that re-queries on table changes, and these return their query to the pool only when
 * the callable is finalized.
 */
package com.oblera.domain.messaging.database.dao.message;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblera.domain.messaging.database.model.AttachmentEmbeddedModel;
import com.oblera.domain.messaging.database.model.MessageModel;
import com.oblera.domain.messaging.database.typeconverter.DateTypeConverter;
import com.oblera.domain.messaging.database.typeconverter.MapTypeConverter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Concrete MessagingMessageDAO bound to one RoomDatabase. Every adapter and shared statement is
 * created once in the constructor and then reused by all calls on this instance, so the fields
 * below are the whole shared state.
 */
public final class MessagingMessageDAO_Impl extends MessagingMessageDAO {
  /**
   * Database that every read queries and whose beginTransaction/endTransaction pair wraps every
   * write. The adapters and shared statements are also created against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full MessageModel with INSERT OR REPLACE, so a new row that clashes with an existing
   * one on a unique constraint replaces it rather than failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessageModel;

  /**
   * Rewrites every column of the row whose id matches the model; the last bound parameter is the
   * id used in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessageModel;

  /**
   * Statement with no parameters that removes every message row; backs deleteAllMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  /**
   * Sets message_status by local id; backs updateMessageStatus(long, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  /**
   * Sets message_status by the messageId column, which holds the server id; backs
   * updateMessageStatus(String, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus_1;

  /**
   * Sets attachment_status by the messageId column. This field without a suffix backs
   * updateAttachmentStatus(String, int); the _1 field below backs the long overload.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAttachmentStatus;

  /**
   * Sets attachment_status by local id; backs updateAttachmentStatus(long, int).
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAttachmentStatus_1;

  /**
   * Compare-and-set on one row: the attachment status is written only while the current value
   * equals the expected one.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAttachmentStatusAsIf;

  /**
   * The same compare-and-set without an id filter, so it moves every row in the table that
   * currently has the expected attachment status.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAttachmentStatusAsIf_1;

  /**
   * Deletes one message by local id; backs deleteMessage.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  /**
   * Deletes all messages of the conversations found by their conversationId column; backs
   * deleteMessages(String).
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessages;

  /**
   * Deletes messages of conversations found by itemId, itemType and the partner's userServerId;
   * backs the three-argument deleteMessages.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessages_1;

  /**
   * Instance converter between Date and epoch Long for sendDate, message_update_at and the
   * attachment updateAt. Every bind site writes NULL when it returns null, and every read site
   * passes it null for a NULL column.
   */
  private final DateTypeConverter __dateTypeConverter = new DateTypeConverter();

  /**
   * Only creates the statement holders; each one's createQuery string is compiled when that
   * statement is first acquired.
   */
  public MessagingMessageDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageModel = new EntityInsertionAdapter<MessageModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes every bind index below: 1 messageId through 12 clientId, 13
        // id, 14 loadPrevious, 15 to 19 the attachment. nullif(?, 0) stores an id of 0 as NULL
        // instead of 0, which lets SQLite pick a fresh rowid when id is the integer primary key.
        return "INSERT OR REPLACE INTO `messages`(`messageId`,`text`,`isDirectionIn`,`type`,`typeAttributes`,`message_status`,`sendDate`,`timestampFromMessageServerId`,`conversation`,`isFirst`,`message_update_at`,`clientId`,`id`,`loadPrevious`,`contentType`,`remotePath`,`localPath`,`attachment_status`,`updateAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      // Binds one model into the insert; SupportSQLiteStatement indices are 1-based and must match
      // the column list above.
      @Override
      public void bind(SupportSQLiteStatement stmt, MessageModel value) {
        // The messageId column receives the server id. Null strings take the bindNull branch
        // because the string binder does not accept null.
        if (value.getMessageServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageServerId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false. The readers treat any non-zero value
        // as true, so a stored 2 would also read back as true.
        _tmp = value.isDirectionIn() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp_1;
        // The typeAttributes map is flattened to one string by MapTypeConverter, and a null result
        // leaves the column NULL.
        _tmp_1 = MapTypeConverter.stringFromMap(value.getTypeAttributes());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // message_status is bound straight as a number with no null branch, unlike the string and
        // date columns.
        stmt.bindLong(6, value.getStatus());
        final Long _tmp_2;
        // sendDate is converted to epoch form; binding NULL when the converter yields null lets
        // readers restore a null Date instead of a zero timestamp.
        _tmp_2 = __dateTypeConverter.dateToTimestamp(value.getSendDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // timestampFromMessageServerId and conversation always get a number. conversation is
        // compared with conversations.id in the conversation-based queries, so it must hold the
        // local conversation row id.
        stmt.bindLong(8, value.getTimestampFromMessageServerId());
        stmt.bindLong(9, value.getConversation());
        final int _tmp_3;
        _tmp_3 = value.isFirst() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final Long _tmp_4;
        // The message's own update time goes to message_update_at, kept apart from updateAt, which
        // belongs to the attachment.
        _tmp_4 = __dateTypeConverter.dateToTimestamp(value.getUpdateAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        if (value.getClientId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getClientId());
        }
        // A model whose id is 0 arrives here as 0 and is turned into NULL by nullif in the SQL.
        stmt.bindLong(13, value.getId());
        final int _tmp_5;
        // loadPrevious follows the same 1/0 encoding as the other booleans.
        _tmp_5 = value.getLoadPrevious() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final AttachmentEmbeddedModel _tmpAttachment;
        _tmpAttachment = value.getAttachment();
        // With an attachment present, each attachment field is bound separately; with none, all
        // five columns become NULL.
        if (_tmpAttachment != null) {
          if (_tmpAttachment.getContentType() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpAttachment.getContentType());
          }
          if (_tmpAttachment.getRemotePath() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpAttachment.getRemotePath());
          }
          if (_tmpAttachment.getLocalPath() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpAttachment.getLocalPath());
          }
          // attachment_status is bound as a number even when the other four attachment values are
          // null. A stored attachment therefore never reads back as null, because the readers
          // rebuild null only when all five columns are NULL.
          stmt.bindLong(18, _tmpAttachment.getStatus());
          final Long _tmp_6;
          // The attachment's own updateAt goes through the same date conversion into the updateAt
          // column.
          _tmp_6 = __dateTypeConverter.dateToTimestamp(_tmpAttachment.getUpdateAt());
          if (_tmp_6 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindLong(19, _tmp_6);
          }
        } else {
          // Five NULLs are the marker for no attachment; this is exactly the pattern every reader
          // tests for.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Update adapter; handle() on it returns the number of rows changed.
    this.__updateAdapterOfMessageModel = new EntityDeletionOrUpdateAdapter<MessageModel>(__db) {
      @Override
      public String createQuery() {
        // SET lists every column, including id, and the row is found by id. UPDATE OR REPLACE
        // means that if the new values clash with another row on a unique constraint, SQLite
        // deletes that other row instead of aborting.
        return "UPDATE OR REPLACE `messages` SET `messageId` = ?,`text` = ?,`isDirectionIn` = ?,`type` = ?,`typeAttributes` = ?,`message_status` = ?,`sendDate` = ?,`timestampFromMessageServerId` = ?,`conversation` = ?,`isFirst` = ?,`message_update_at` = ?,`clientId` = ?,`id` = ?,`loadPrevious` = ?,`contentType` = ?,`remotePath` = ?,`localPath` = ?,`attachment_status` = ?,`updateAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageModel value) {
        // Parameters 1 to 19 follow the insert adapter's order and null rules. There is no nullif
        // here, so an id of 0 is used literally, both as a value and as a key.
        if (value.getMessageServerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessageServerId());
        }
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        final int _tmp;
        _tmp = value.isDirectionIn() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp_1;
        _tmp_1 = MapTypeConverter.stringFromMap(value.getTypeAttributes());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Status is bound without a null check, as in the insert.
        stmt.bindLong(6, value.getStatus());
        final Long _tmp_2;
        _tmp_2 = __dateTypeConverter.dateToTimestamp(value.getSendDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        stmt.bindLong(8, value.getTimestampFromMessageServerId());
        stmt.bindLong(9, value.getConversation());
        final int _tmp_3;
        _tmp_3 = value.isFirst() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final Long _tmp_4;
        _tmp_4 = __dateTypeConverter.dateToTimestamp(value.getUpdateAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_4);
        }
        if (value.getClientId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getClientId());
        }
        stmt.bindLong(13, value.getId());
        final int _tmp_5;
        _tmp_5 = value.getLoadPrevious() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final AttachmentEmbeddedModel _tmpAttachment;
        _tmpAttachment = value.getAttachment();
        // Same five-column attachment handling as the insert, so insert and update leave identical
        // column patterns.
        if (_tmpAttachment != null) {
          if (_tmpAttachment.getContentType() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpAttachment.getContentType());
          }
          if (_tmpAttachment.getRemotePath() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpAttachment.getRemotePath());
          }
          if (_tmpAttachment.getLocalPath() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpAttachment.getLocalPath());
          }
          stmt.bindLong(18, _tmpAttachment.getStatus());
          final Long _tmp_6;
          _tmp_6 = __dateTypeConverter.dateToTimestamp(_tmpAttachment.getUpdateAt());
          if (_tmp_6 == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindLong(19, _tmp_6);
          }
        } else {
          // A model without an attachment clears all five attachment columns of the existing row.
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // Parameter 20 is the WHERE key. It repeats parameter 13, so the row keeps its id and an
        // id with no stored row changes nothing.
        stmt.bindLong(20, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so one execution empties the table.
        final String _query = "delete from messages";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new status and parameter 2 the local id.
        final String _query = "update messages set message_status = ? where id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 2 is compared with the messageId column. Binding NULL there matches no row,
        // since an equality test with NULL is never true in SQL.
        final String _query = "update messages set message_status = ? where messageId == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAttachmentStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same key as the message status statement above, but it writes attachment_status.
        final String _query = "update messages set attachment_status = ? where messageId == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAttachmentStatus_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed by local id: parameter 1 is the status, parameter 2 the id.
        final String _query = "update messages set attachment_status = ? where id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAttachmentStatusAsIf = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters: 1 new status, 2 id, 3 required current status. Example: status 2, id 7,
        // condition 1 changes row 7 only if its attachment_status is 1, otherwise 0 rows change.
        final String _query = "update messages set attachment_status = ? where id == ? and attachment_status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAttachmentStatusAsIf_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameters: 1 new status, 2 required current status. Every row matching the condition
        // moves, e.g. all rows at 1 become 2, and rows in any other state are left alone.
        final String _query = "update messages set attachment_status = ? where attachment_status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes at most one row, since it is keyed by id.
        final String _query = "delete from messages where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery turns the conversationId value into local conversations.id values, and
        // every message pointing at one of them is removed.
        final String _query = "delete from messages where conversation in (select id from conversations where conversationId = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessages_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parameter order is itemId, itemType, then userServerId, which differs from the
        // conversation-info reads that put itemType first. The method below binds in this SQL's
        // order.
        final String _query = "delete from messages where conversation in (select id from conversations where itemId = ? and itemType = ? and partnerId in (select id from partners where userServerId == ? )) ";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one model and returns the new row's id.
   */
  @Override
  public long insertMessage(MessageModel messageModel) {
    // A transaction per call. If insertAndReturnId throws, setTransactionSuccessful is skipped and
    // endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns SQLite's rowid of the written row, which is the id SQLite picked when the model's
      // id was 0 and id is the integer primary key.
      long _result = __insertionAdapterOfMessageModel.insertAndReturnId(messageModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes back every column of an existing row, matched by the model's id.
   */
  @Override
  public int updateMessage(MessageModel messageModel) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Adds the count of rows changed, which is 0 when no row has the model's id.
      _total +=__updateAdapterOfMessageModel.handle(messageModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row of messages and returns how many were removed.
   */
  @Override
  public int deleteAllMessages() {
    // The shared statement is acquired before the transaction and released only after it ends, in
    // finally, so it is handed back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows affected.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  /**
   * Deferred query for messages of one conversation, found by conversationId, whose status is in
   * the given set, oldest first.
   */
  @Override
  public Single<List<MessageModel>> getIdleMessages(final String conversationServerId,
                                                    final int[] status) {
    // The SQL is built at call time because the IN list must have one placeholder per status
    // value.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from messages where conversation in ");
    _stringBuilder.append(" (select id from conversations where conversationId == ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" ");
    _stringBuilder.append(" and message_status in");
    _stringBuilder.append("(");
    // Example: status {1, 3} yields "message_status in(?,?)" and argCount 3, with the conversation
    // id at index 1 and the statuses at 2 and 3. A null array throws a NullPointerException here.
    // An empty array yields "in()", which SQLite accepts and which matches no row.
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Ascending order, oldest first, unlike the list reads further down, which sort newest first.
    _stringBuilder.append(" order by timestampFromMessageServerId");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    // The pooled query is sized for exactly _argCount bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null conversationServerId binds NULL, and "conversationId == NULL" is never true, so the
    // Single then emits an empty list.
    if (conversationServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationServerId);
    }
    // The status values start at index 2, right after the single conversation argument.
    _argIndex = 2;
    // Each int status is widened to long for binding, in array order.
    for (long _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Nothing runs until subscription. Each subscriber reruns the query with these same fixed
    // bindings, so the statement must stay valid until the callable is finalized.
    return Single.fromCallable(new Callable<List<MessageModel>>() {
      @Override
      public List<MessageModel> call() throws Exception {
        // The cursor is closed in finally on every path, including when mapping a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name once per run. getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing from the result, for example after a
          // schema change.
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          // The list is presized from getCount, so an empty result gives an empty list, never
          // null.
          final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
          // moveToNext starts before the first row, so every row, the first included, is visited
          // once.
          while (_cursor.moveToNext()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // The attachment is rebuilt as null only when all five attachment columns are NULL,
            // which is the pattern the write adapters store for a missing attachment.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              // A NULL attachment_status read with getInt comes back as 0 from a SQLite cursor, so
              // a partly filled attachment gets status 0.
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              // updateAt stays a null Long when the column is NULL, so fromTimestamp receives null
              // rather than 0.
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            // The model is filled through setters in the same column order the adapters bind, so
            // each field reads back from the column it was written to.
            _item = new MessageModel();
            // The messageId column supplies the server id, mirroring bind index 1 of the adapters.
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            // Any non-zero stored value reads back as true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            // Reverses the MapTypeConverter flattening done on write.
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            // Status is read with getInt, so a NULL here would also come back as 0.
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            // sendDate is restored as null when the column is NULL, otherwise converted from epoch
            // form.
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            // Read as a primitive long; this is the column the ORDER BY sorts on.
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            // message_update_at restores the message's update time, not the attachment's.
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            // The local id lets a caller feed this model back into updateMessage, which matches on
            // it.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            // The attachment, or null, is attached last, after all scalar fields.
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when the garbage collector finalizes this callable, so the
      // query stays bound for every resubscription until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs at once on the calling thread without a transaction and returns the largest
   * timestampFromMessageServerId among one conversation's messages.
   */
  @Override
  public long getLastMessageDateFromConversationId(final long conversationId) {
    // Only the timestamp column is selected, newest first and limited to one row, so the cursor
    // holds at most one value.
    final String _sql = "select timestampFromMessageServerId from messages where conversation == ? order by timestampFromMessageServerId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // conversationId is the local conversations.id value that the conversation column stores.
    _statement.bindLong(_argIndex, conversationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // With no messages in the conversation the method returns 0. A NULL timestamp also reads as
      // 0 through getLong, so the two cases cannot be told apart.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query returns to the pool; the pool entry must not be
      // reused while a cursor still reads from it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deferred lookup of one message by local id that errors instead of emitting when the id is
   * unknown.
   */
  @Override
  public Single<MessageModel> getMessage(final long messageId) {
    // limit 1 keeps the cursor to a single row even if the WHERE clause matched more.
    final String _sql = "select * from messages where id == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    // The query runs on each subscription, on whatever thread the subscriber uses.
    return Single.fromCallable(new Callable<MessageModel>() {
      @Override
      public MessageModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are resolved per run before the single row is read.
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          final MessageModel _result;
          // moveToFirst is false on an empty result, which leaves _result null.
          if(_cursor.moveToFirst()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // Same all-five-NULL rule as the list reads decides whether an attachment exists.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              // A NULL status here reads as 0 while the attachment object still exists.
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            // A new model is built per run, so successive subscriptions never share instances.
            _item = new MessageModel();
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            // The attribute map comes back through MapTypeConverter.mapFromString.
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            // isFirst is decoded with the non-zero rule.
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            // A message with no attachment gets a null attachment, never an empty object.
            _item.setAttachment(_tmpAttachment);
            _result = _item;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an unknown id becomes an EmptyResultSetException that
          // subscribers receive through onError; the message carries the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is finalized, not after each run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The same lookup as getMessage, run at once on the calling thread, returning null when no row
   * has the id.
   */
  @Override
  public MessageModel getMessageAtomic(final long messageId) {
    final String _sql = "select * from messages where id == ? limit 1";
    // The query comes from the pool and is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    // Runs immediately, before the method returns.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final MessageModel _result;
      if(_cursor.moveToFirst()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        // A null attachment is rebuilt only when every attachment column is NULL.
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        // The model is filled field by field from the column indices found above.
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result = _item;
      } else {
        // Unlike getMessage, an empty result is reported as a null return rather than an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released as soon as the cursor is closed, since nothing is deferred
      // here.
      _statement.release();
    }
  }

  /**
   * Looks up one message by clientId, synchronously, returning null when none matches.
   */
  @Override
  public MessageModel getMessageFromClientId(final String clientId) {
    // With several rows sharing a clientId, limit 1 without ORDER BY returns whichever row SQLite
    // yields first.
    final String _sql = "select * from messages where clientId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null clientId binds NULL, which never compares equal, so the method returns null even when
    // rows with a NULL clientId exist.
    if (clientId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, clientId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final MessageModel _result;
      // When no row matches, moveToFirst is false and the else branch sets the null result.
      if(_cursor.moveToFirst()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        // Attachment detection follows the same all-columns-NULL rule.
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        // Attributes are rebuilt from their stored string form.
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        // loadPrevious returns through the 1/0 encoding.
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result = _item;
      } else {
        _result = null;
      }
      // The result is null or the single mapped model.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * All messages of one conversation, by local conversation id, newest first, read synchronously.
   */
  @Override
  public List<MessageModel> getMessagesFromConversationId(final long conversationId) {
    // Descending timestamp order puts the newest message at index 0 of the returned list.
    final String _sql = "select * from messages where conversation == ? order by timestampFromMessageServerId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The local id is bound directly, with no subquery on conversations.
    _statement.bindLong(_argIndex, conversationId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      // An unknown conversation id yields an empty list.
      final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        // Each row decides its attachment on its own, so one list can mix messages with and
        // without attachments.
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        // Rows are appended in cursor order, so the list keeps the SQL ordering.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query returns to the pool once the list is built.
      _statement.release();
    }
  }

  /**
   * Synchronous lookup by the server id stored in messageId; returns null when absent.
   */
  @Override
  public MessageModel getMessageFromServerId(final String messageServerId) {
    final String _sql = "select * from messages where messageId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null server id binds NULL and finds nothing, even for rows that have no server id yet.
    if (messageServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageServerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final MessageModel _result;
      // At most one row is read because of limit 1.
      if(_cursor.moveToFirst()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        // The messageId column fills the server id field again on the way out.
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result = _item;
      } else {
        _result = null;
      }
      // A null result means no message carries that server id.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deferred form of getMessageFromServerId that signals absence through onError instead of null.
   */
  @Override
  public Single<MessageModel> getMessageFromServerIdSingle(final String messageServerId) {
    final String _sql = "select * from messages where messageId == ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageServerId);
    }
    // Each subscription reruns the lookup, so a message stored after the first subscription is
    // found by a later one.
    return Single.fromCallable(new Callable<MessageModel>() {
      @Override
      public MessageModel call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          final MessageModel _result;
          // moveToFirst false leads to the null result that the check below turns into an error.
          if(_cursor.moveToFirst()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // Attachment rebuilt unless all five columns are NULL.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            _item = new MessageModel();
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            _item.setAttachment(_tmpAttachment);
            _result = _item;
          } else {
            _result = null;
          }
          // An unknown or null server id ends the Single with EmptyResultSetException.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is returned to the pool only on finalization of this callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous list of one conversation's messages, where the conversation is found by its
   * conversationId column, newest first.
   */
  @Override
  public List<MessageModel> getMessagesFromConversationServerId(
      final String conversationServerId) {
    // The subquery can match several conversations with the same conversationId, and messages of
    // all of them are merged into one ordering.
    final String _sql = "select * from messages where conversation in "
        + " (select id from conversations where conversationId == ?) "
        + " order by timestampFromMessageServerId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument gives an empty list, since the subquery then matches nothing.
    if (conversationServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationServerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      // The list size is the row count of the joined result.
      final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        // Attachment presence is judged per row.
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result.add(_item);
      }
      // The returned list is newest first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live version of getMessagesFromConversationServerId: emits a fresh list now and again after
   * relevant tables change.
   */
  @Override
  public Flowable<List<MessageModel>> getMessagesFromConversationIdFlowable(
      final String conversationServerId) {
    // Same SQL as getMessagesFromConversationServerId, so both paths return the same rows in the
    // same order.
    final String _sql = "select * from messages where conversation in "
        + " (select id from conversations where conversationId == ?) "
        + " order by timestampFromMessageServerId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationServerId);
    }
    // RxRoom.createFlowable watches the messages and conversations tables and reruns the callable
    // after either is invalidated, for example when a message is inserted or a conversation gains
    // the matching conversationId.
    return RxRoom.createFlowable(__db, new String[]{"messages", "conversations"}, new Callable<List<MessageModel>>() {
      @Override
      public List<MessageModel> call() throws Exception {
        // Every emission builds a new cursor and a new list, so earlier emitted lists are never
        // modified.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          // An empty conversation emits an empty list rather than completing or erroring.
          final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // Per-row attachment rebuild with the all-NULL rule.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            _item = new MessageModel();
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each emission's list is built.
          _cursor.close();
        }
      }

      // The bound query outlives individual emissions and is released only when this callable is
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of messages for conversations picked by item type, item id and the owning partner's
   * userServerId, newest first.
   */
  @Override
  public Flowable<List<MessageModel>> getMessagesFromConversationInfoFlowable(
      final String itemType, final String itemId, final String ownerId) {
    // Conversations must match itemType and itemId and belong to a partner whose userServerId
    // equals the third argument; messages of every such conversation are merged.
    final String _sql = "select * from messages where conversation in "
        + " (select id from conversations where itemType == ? and itemId == ? and partnerId in (select id from partners where userServerId = ?)) "
        + " order by timestampFromMessageServerId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bind order here is itemType, itemId, ownerId, matching this SQL; a null in any position
    // matches no conversation.
    if (itemType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemType);
    }
    _argIndex = 2;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // The partners table is watched as well, since the partner subquery can change the result when
    // partners change.
    return RxRoom.createFlowable(__db, new String[]{"messages", "conversations","partners"}, new Callable<List<MessageModel>>() {
      @Override
      public List<MessageModel> call() throws Exception {
        // Each invalidation reruns this query with the three values bound at call time.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // Attachments are rebuilt per row with the same rule as the other reads.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            _item = new MessageModel();
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          // Emitted newest first.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable is finalized, after the Flowable no longer
      // holds it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the newest message of a conversation, found by conversationId, that already has a
   * server id, or null.
   */
  @Override
  public MessageModel getNewestMessageWithServerIdFromConversationServerId(
      final String conversationServerId) {
    // Rows with a NULL messageId are skipped, so messages without a server id never come back.
    // Among the rest, the highest timestampFromMessageServerId wins.
    final String _sql = "select * from messages where conversation in "
        + " (select id from conversations where conversationId == ?)"
        + " and messageId is not null order by timestampFromMessageServerId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null conversation id binds NULL and gives a null result.
    if (conversationServerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationServerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final MessageModel _result;
      // No qualifying message leaves the result null.
      if(_cursor.moveToFirst()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        // Attachment columns are checked as in the other single-row reads.
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result = _item;
      } else {
        _result = null;
      }
      // Null when the conversation is unknown or holds only messages without a server id.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same newest-with-server-id lookup, with the conversation found by item type, item id and
   * owner.
   */
  @Override
  public MessageModel getNewestMessageWithServerIdFromConversationInfo(final String itemType,
                                                                       final String itemId,
                                                                       final String ownerId) {
    // The three filters match the info Flowable above, plus the messageId IS NOT NULL filter and
    // limit 1.
    final String _sql = "select * from messages where conversation in "
        + " (select id from conversations where itemType == ? and itemId == ? and partnerId in (select id from partners where userServerId = ?)) "
        + " and messageId is not null order by timestampFromMessageServerId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bound in SQL order: itemType, itemId, ownerId.
    int _argIndex = 1;
    if (itemType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemType);
    }
    _argIndex = 2;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // Runs synchronously on the calling thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
      final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
      final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
      final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
      final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
      final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
      final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
      final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
      final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
      final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
      final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
      final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
      final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
      final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
      final MessageModel _result;
      // A matching row exists only if some conversation passes all three filters and holds a
      // message with a server id.
      if(_cursor.moveToFirst()) {
        final MessageModel _item;
        final AttachmentEmbeddedModel _tmpAttachment;
        if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
            && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
            && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
            && _cursor.isNull(_cursorIndexOfAttachmentStatus)
            && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
          _tmpAttachment = null;
        } else {
          _tmpAttachment = new AttachmentEmbeddedModel();
          _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
          _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
          _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
          _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
          }
          _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
        }
        _item = new MessageModel();
        _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
        _item.setText(_cursor.getString(_cursorIndexOfTextContent));
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
        _item.setDirectionIn(_tmp_1);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        final Map<String, String> _tmpTypeAttributes;
        _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
        _item.setTypeAttributes(_tmpTypeAttributes);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfSendDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
        }
        _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
        _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
        _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
        _item.setFirst(_tmp_3);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
        }
        _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
        _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
        _item.setLoadPrevious(_tmp_5);
        _item.setAttachment(_tmpAttachment);
        _result = _item;
      } else {
        _result = null;
      }
      // Null when nothing qualifies.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets message_status on the row with the given local id and returns the number of rows changed,
   * 0 or 1.
   */
  @Override
  public int updateMessageStatus(final long messageId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Parameter 1 is the status and parameter 2 the id, in the order of the SQL text.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, messageId);
      // 0 means no row had that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is freed whether the update committed or
      // rolled back.
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  /**
   * Sets attachment_status by local id, using the _1 statement, and returns the number of rows
   * changed.
   */
  @Override
  public int updateAttachmentStatus(long messageId, int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAttachmentStatus_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, messageId);
      // Returns 0 when the id is unknown; the attachment columns are changed whether or not the
      // message has an attachment.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAttachmentStatus_1.release(_stmt);
    }
  }

  /**
   * Changes one message's attachment status only if it currently equals condition, and returns 1
   * on success and 0 when the row is missing or in another state.
   */
  @Override
  public int markAttachmentStatusAsIf(final long messageId, final int status, final int condition) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAttachmentStatusAsIf.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the new value, index 2 the id and index 3 the expected old value.
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, messageId);
      _argIndex = 3;
      _stmt.bindLong(_argIndex, condition);
      // Check and write happen in one UPDATE statement, so no separate read of the current status
      // is needed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAttachmentStatusAsIf.release(_stmt);
    }
  }

  /**
   * Moves every message whose attachment status equals condition to status and returns how many
   * rows moved.
   */
  @Override
  public int markAttachmentStatusAsIf(int status, int condition) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAttachmentStatusAsIf_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, condition);
      // Example: three rows at condition 1 and one at 4 with status 2 and condition 1 gives a
      // result of 3, and the row at 4 is unchanged.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkAttachmentStatusAsIf_1.release(_stmt);
    }
  }

  /**
   * Sets message_status by server id and returns the number of rows changed.
   */
  @Override
  public int updateMessageStatus(final String messageServerId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      // A null server id binds NULL, which matches nothing, so the result is 0.
      if (messageServerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageServerId);
      }
      // Several rows can share a messageId, and all of them are updated and counted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessageStatus_1.release(_stmt);
    }
  }

  /**
   * Sets attachment_status by server id, using the field without the _1 suffix.
   */
  @Override
  public int updateAttachmentStatus(final String messageServerId, final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAttachmentStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      // Null binds NULL and updates no row.
      if (messageServerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageServerId);
      }
      // The count covers every row with that messageId.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAttachmentStatus.release(_stmt);
    }
  }

  /**
   * Deletes the row with this local id and returns 1 if it existed, else 0.
   */
  @Override
  public int deleteMessage(final long messageId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, messageId);
      // Only the message row is deleted here; any other table is left to its own handling.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  /**
   * Deletes all messages of conversations found by conversationId and returns how many were
   * removed.
   */
  @Override
  public int deleteMessages(final String conversationServerId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessages.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Null binds NULL, the subquery matches nothing and 0 rows go.
      if (conversationServerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, conversationServerId);
      }
      // The count sums the messages over every matching conversation.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessages.release(_stmt);
    }
  }

  /**
   * Deletes messages of conversations found by item id, item type and owner and returns the count
   * removed.
   */
  @Override
  public int deleteMessages(final String itemId, final String itemType, final String ownerId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessages_1.acquire();
    __db.beginTransaction();
    try {
      // itemId is bound first here to fit this statement's SQL, although the matching reads take
      // itemType first.
      int _argIndex = 1;
      if (itemId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemId);
      }
      _argIndex = 2;
      if (itemType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, itemType);
      }
      _argIndex = 3;
      if (ownerId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ownerId);
      }
      // Returns 0 when any of the three filters matches no conversation or partner.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessages_1.release(_stmt);
    }
  }

  /**
   * Deferred query for messages of conversations picked by item type, item id and owner whose
   * status is in the given set, oldest first.
   */
  @Override
  public Single<List<MessageModel>> getIdleMessages(final String itemType, final String itemId,
                                                    final String ownerId, final int[] status) {
    // Built at call time because the IN list length depends on the array.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from messages where conversation in ");
    _stringBuilder.append(" (select id from conversations where itemType == ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and itemId == ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and partnerId in (select id from partners where userServerId = ");
    _stringBuilder.append("?");
    // Two closing parentheses end the partner subquery and the conversation subquery, so the
    // status filter applies to the messages.
    _stringBuilder.append("))");
    _stringBuilder.append(" ");
    _stringBuilder.append(" and message_status in");
    _stringBuilder.append("(");
    // Example: status {0, 2} yields "in(?,?)" and argCount 5, with itemType at 1, itemId at 2,
    // ownerId at 3, 0 at 4 and 2 at 5. A null array throws a NullPointerException, and an empty
    // one gives "in()", which matches no row.
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // Ascending order, as in the other getIdleMessages.
    _stringBuilder.append(" order by timestampFromMessageServerId");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 3 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // The three fixed values take indices 1 to 3 in SQL order; a null in any of them empties the
    // result.
    int _argIndex = 1;
    if (itemType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemType);
    }
    _argIndex = 2;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // The status values start at index 4, after the three filters.
    _argIndex = 4;
    // Each int status is widened to long and bound in array order.
    for (long _item : status) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // Deferred: each subscription reruns the query with these bindings and emits one list.
    return Single.fromCallable(new Callable<List<MessageModel>>() {
      @Override
      public List<MessageModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMessageServerId = _cursor.getColumnIndexOrThrow("messageId");
          final int _cursorIndexOfTextContent = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfIsDirectionIn = _cursor.getColumnIndexOrThrow("isDirectionIn");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfTypeAttributes = _cursor.getColumnIndexOrThrow("typeAttributes");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("message_status");
          final int _cursorIndexOfSendDate = _cursor.getColumnIndexOrThrow("sendDate");
          final int _cursorIndexOfTimestampFromMessageServerId = _cursor.getColumnIndexOrThrow("timestampFromMessageServerId");
          final int _cursorIndexOfConversation = _cursor.getColumnIndexOrThrow("conversation");
          final int _cursorIndexOfIsFirst = _cursor.getColumnIndexOrThrow("isFirst");
          final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("message_update_at");
          final int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("clientId");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLoadPrevious = _cursor.getColumnIndexOrThrow("loadPrevious");
          final int _cursorIndexOfAttachmentContentType = _cursor.getColumnIndexOrThrow("contentType");
          final int _cursorIndexOfAttachmentRemotePath = _cursor.getColumnIndexOrThrow("remotePath");
          final int _cursorIndexOfAttachmentLocalPath = _cursor.getColumnIndexOrThrow("localPath");
          final int _cursorIndexOfAttachmentStatus = _cursor.getColumnIndexOrThrow("attachment_status");
          final int _cursorIndexOfAttachmentUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
          // An empty result emits an empty list rather than an error.
          final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageModel _item;
            final AttachmentEmbeddedModel _tmpAttachment;
            // Attachment presence is decided per row by the all-NULL rule.
            if (_cursor.isNull(_cursorIndexOfAttachmentContentType)
                && _cursor.isNull(_cursorIndexOfAttachmentRemotePath)
                && _cursor.isNull(_cursorIndexOfAttachmentLocalPath)
                && _cursor.isNull(_cursorIndexOfAttachmentStatus)
                && _cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
              _tmpAttachment = null;
            } else {
              _tmpAttachment = new AttachmentEmbeddedModel();
              _tmpAttachment.setContentType(_cursor.getString(_cursorIndexOfAttachmentContentType));
              _tmpAttachment.setRemotePath(_cursor.getString(_cursorIndexOfAttachmentRemotePath));
              _tmpAttachment.setLocalPath(_cursor.getString(_cursorIndexOfAttachmentLocalPath));
              _tmpAttachment.setStatus(_cursor.getInt(_cursorIndexOfAttachmentStatus));
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfAttachmentUpdateAt)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfAttachmentUpdateAt);
              }
              _tmpAttachment.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp));
            }
            _item = new MessageModel();
            _item.setMessageServerId(_cursor.getString(_cursorIndexOfMessageServerId));
            _item.setText(_cursor.getString(_cursorIndexOfTextContent));
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsDirectionIn) != 0;
            _item.setDirectionIn(_tmp_1);
            _item.setType(_cursor.getString(_cursorIndexOfType));
            final Map<String, String> _tmpTypeAttributes;
            _tmpTypeAttributes = MapTypeConverter.mapFromString(_cursor.getString(_cursorIndexOfTypeAttributes));
            _item.setTypeAttributes(_tmpTypeAttributes);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSendDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSendDate);
            }
            _item.setSendDate(__dateTypeConverter.fromTimestamp(_tmp_2));
            _item.setTimestampFromMessageServerId(_cursor.getLong(_cursorIndexOfTimestampFromMessageServerId));
            _item.setConversation(_cursor.getLong(_cursorIndexOfConversation));
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
            _item.setFirst(_tmp_3);
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUpdateAt)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfUpdateAt);
            }
            _item.setUpdateAt(__dateTypeConverter.fromTimestamp(_tmp_4));
            _item.setClientId(_cursor.getString(_cursorIndexOfClientId));
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLoadPrevious) != 0;
            _item.setLoadPrevious(_tmp_5);
            _item.setAttachment(_tmpAttachment);
            _result.add(_item);
          }
          // The list is ordered oldest first, as the ORDER BY clause sets.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
