/*
 * Immutable holder for the one SingleDatabaseHandler that DeleteAllPartnersDAO reads through its
 * abstract accessor, with equality, hashing and text form built from that handler alone.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_DeleteAllPartnersDAO extends DeleteAllPartnersDAO {

  private final SingleDatabaseHandler singleDatabaseHandler;

  AutoValue_DeleteAllPartnersDAO(
      SingleDatabaseHandler singleDatabaseHandler) {
    // Rejecting null here lets equals, hashCode and toString use the field without further checks.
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
    return "DeleteAllPartnersDAO{"
         + "singleDatabaseHandler=" + singleDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any DeleteAllPartnersDAO and reads the other side through its accessor.
    if (o instanceof DeleteAllPartnersDAO) {
      DeleteAllPartnersDAO that = (DeleteAllPartnersDAO) o;
      return (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the result is 1000003 XOR the handler's hash, so a handler hash of 0 gives
    // 1000003.
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    return h$;
  }

}
