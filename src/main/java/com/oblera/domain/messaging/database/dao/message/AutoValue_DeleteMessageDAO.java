/*
 * Immutable value holding the single handler for DeleteMessageDAO: the package-private constructor
 * throws NullPointerException on null, and equality, hashing and the string form rest on that one
 * handler.
 */
package com.oblera.domain.messaging.database.dao.message;

import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_DeleteMessageDAO extends DeleteMessageDAO {

  private final SingleDatabaseHandler singleDatabaseHandler;

  AutoValue_DeleteMessageDAO(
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
    return "DeleteMessageDAO{"
        + "singleDatabaseHandler=" + singleDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DeleteMessageDAO qualifies and is compared by the handler its accessor returns, so the
    // concrete class of the other object does not matter.
    if (o instanceof DeleteMessageDAO) {
      DeleteMessageDAO that = (DeleteMessageDAO) o;
      return (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    return h$;
  }

}
