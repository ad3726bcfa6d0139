/*
 * Immutable value holding the single handler behind DeleteAllMessagesDAO; create() reaches the
 * constructor, which rejects null, and equals, hashCode and toString depend only on that handler.
 */
package com.oblera.domain.messaging.database.dao.message;

import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_DeleteAllMessagesDAO extends DeleteAllMessagesDAO {

  private final SingleDatabaseHandler singleDatabaseHandler;

  AutoValue_DeleteAllMessagesDAO(
      SingleDatabaseHandler singleDatabaseHandler) {
    if (singleDatabaseHandler == null) {
      throw new NullPointerException("Null singleDatabaseHandler");
    }
    this.singleDatabaseHandler = singleDatabaseHandler;
  }

  @Override
  SingleDatabaseHandler singleDatabaseHandler() {
    return singleDatabaseHandler;
  }

  @Override
  public String toString() {
    return "DeleteAllMessagesDAO{"
        + "singleDatabaseHandler=" + singleDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeleteAllMessagesDAO) {
      DeleteAllMessagesDAO that = (DeleteAllMessagesDAO) o;
      return (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one field the hash is 1000003 XOR the handler's hash; a handler hashing to 3 gives
    // 1000000, because the low bits of 1000003 are 011.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    return h$;
  }

}
