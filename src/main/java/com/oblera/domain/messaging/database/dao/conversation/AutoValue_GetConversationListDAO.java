/*
 * Concrete immutable value class behind GetConversationListDAO. It holds the three database
 * handlers passed to the package-private constructor, rejects a null for any of them, and returns
 * them through the accessor overrides that the abstract class's query methods call. Equality,
 * hashing and the string form depend on those three handlers alone, so two instances holding equal
 * handlers are interchangeable.
 */
package com.oblera.domain.messaging.database.dao.conversation;

import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.FlowableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_GetConversationListDAO extends GetConversationListDAO {

  private final FlowableDatabaseHandler flowableDatabaseHandler;

  private final SingleDatabaseHandler singleDatabaseHandler;

  private final AtomicDatabaseHandler atomicDatabaseHandler;

  AutoValue_GetConversationListDAO(
      FlowableDatabaseHandler flowableDatabaseHandler,
      SingleDatabaseHandler singleDatabaseHandler,
      AtomicDatabaseHandler atomicDatabaseHandler) {
    // Each handler is checked just before it is stored, and the first null stops construction with
    // a NullPointerException naming that handler, so the later checks never run.
    if (flowableDatabaseHandler == null) {
      throw new NullPointerException("Null flowableDatabaseHandler");
    }
    this.flowableDatabaseHandler = flowableDatabaseHandler;
    if (singleDatabaseHandler == null) {
      throw new NullPointerException("Null singleDatabaseHandler");
    }
    this.singleDatabaseHandler = singleDatabaseHandler;
    if (atomicDatabaseHandler == null) {
      throw new NullPointerException("Null atomicDatabaseHandler");
    }
    this.atomicDatabaseHandler = atomicDatabaseHandler;
  }

  @Override
  FlowableDatabaseHandler flowableDatabaseHandler() {
    return flowableDatabaseHandler;
  }

  @Override
  SingleDatabaseHandler singleDatabaseHandler() {
    return singleDatabaseHandler;
  }

  @Override
  AtomicDatabaseHandler atomicDatabaseHandler() {
    return atomicDatabaseHandler;
  }

  @Override
  public String toString() {
    return "GetConversationListDAO{"
        + "flowableDatabaseHandler=" + flowableDatabaseHandler + ", "
        + "singleDatabaseHandler=" + singleDatabaseHandler + ", "
        + "atomicDatabaseHandler=" + atomicDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GetConversationListDAO is accepted, and the other side is read through its accessors
    // rather than its fields, so equality holds across implementations that return equal handlers.
    if (o instanceof GetConversationListDAO) {
      GetConversationListDAO that = (GetConversationListDAO) o;
      return (this.flowableDatabaseHandler.equals(that.flowableDatabaseHandler()))
           && (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()))
           && (this.atomicDatabaseHandler.equals(that.atomicDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the handlers in declaration order, multiplying by 1000003 before each XOR; int
    // overflow wraps silently, and swapping two handlers usually changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= flowableDatabaseHandler.hashCode();
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    h$ *= 1000003;
    h$ ^= atomicDatabaseHandler.hashCode();
    return h$;
  }

}
