/*
 * Immutable holder for the atomic and single database handlers behind UpdatePartnerDAO. The
 * constructor requires both, and equals, hashCode and toString derive only from those two fields,
 * so instances wrapping equal handlers are interchangeable as map keys.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_UpdatePartnerDAO extends UpdatePartnerDAO {

  private final AtomicDatabaseHandler atomicDatabaseHandler;

  private final SingleDatabaseHandler singleDatabaseHandler;

  AutoValue_UpdatePartnerDAO(
      AtomicDatabaseHandler atomicDatabaseHandler,
      SingleDatabaseHandler singleDatabaseHandler) {
    // Checks run in field order, so a null atomic handler is reported even when both handlers are
    // null.
    if (atomicDatabaseHandler == null) {
      throw new NullPointerException("Null atomicDatabaseHandler");
    }
    this.atomicDatabaseHandler = atomicDatabaseHandler;
    if (singleDatabaseHandler == null) {
      throw new NullPointerException("Null singleDatabaseHandler");
    }
    this.singleDatabaseHandler = singleDatabaseHandler;
  }

  @Override
  AtomicDatabaseHandler atomicDatabaseHandler() {
    return atomicDatabaseHandler;
  }

  @Override
  SingleDatabaseHandler singleDatabaseHandler() {
    return singleDatabaseHandler;
  }

  @Override
  public String toString() {
    return "UpdatePartnerDAO{"
         + "atomicDatabaseHandler=" + atomicDatabaseHandler + ", "
         + "singleDatabaseHandler=" + singleDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UpdatePartnerDAO) {
      UpdatePartnerDAO that = (UpdatePartnerDAO) o;
      // Both handlers must be equal, and the other object may be any UpdatePartnerDAO read through
      // its accessors.
      return (this.atomicDatabaseHandler.equals(that.atomicDatabaseHandler()))
           && (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field multiplies then XORs, with int overflow wrapping: for handler hashes a and b the
    // result is ((1000003 ^ a) * 1000003) ^ b.
    h$ *= 1000003;
    h$ ^= atomicDatabaseHandler.hashCode();
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    return h$;
  }

}
