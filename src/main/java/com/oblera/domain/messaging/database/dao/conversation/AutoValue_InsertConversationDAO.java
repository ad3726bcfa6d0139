/*
 * Immutable holder for the three handlers that InsertConversationDAO's insert methods run against,
 * filled only through its nested Builder. The builder's setters reject null at once and build()
 * rejects any handler left unset. That lets the private constructor store its arguments unchecked,
 * and lets equals and hashCode dereference every field without a null test. Equality, hashing and
 * toString depend only on the three handlers.
 */
package com.oblera.domain.messaging.database.dao.conversation;

import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.ObservableDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

final class AutoValue_InsertConversationDAO extends InsertConversationDAO {

  private final ObservableDatabaseHandler observableDatabaseHandler;

  private final AtomicDatabaseHandler atomicDatabaseHandler;

  private final SingleDatabaseHandler singleDatabaseHandler;

  /**
   * Private, so build() is the only caller; the arguments are stored as given because build() has
   * already ensured none is null.
   */
  private AutoValue_InsertConversationDAO(
      ObservableDatabaseHandler observableDatabaseHandler,
      AtomicDatabaseHandler atomicDatabaseHandler,
      SingleDatabaseHandler singleDatabaseHandler) {
    this.observableDatabaseHandler = observableDatabaseHandler;
    this.atomicDatabaseHandler = atomicDatabaseHandler;
    this.singleDatabaseHandler = singleDatabaseHandler;
  }

  @Override
  ObservableDatabaseHandler observableDatabaseHandler() {
    return observableDatabaseHandler;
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
    return "InsertConversationDAO{"
        + "observableDatabaseHandler=" + observableDatabaseHandler + ", "
        + "atomicDatabaseHandler=" + atomicDatabaseHandler + ", "
        + "singleDatabaseHandler=" + singleDatabaseHandler
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any InsertConversationDAO through its accessors, so an instance of another
    // implementation with equal handlers counts as equal.
    if (o instanceof InsertConversationDAO) {
      InsertConversationDAO that = (InsertConversationDAO) o;
      return (this.observableDatabaseHandler.equals(that.observableDatabaseHandler()))
           && (this.atomicDatabaseHandler.equals(that.atomicDatabaseHandler()))
           && (this.singleDatabaseHandler.equals(that.singleDatabaseHandler()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each handler in declaration order multiplies by 1000003 and XORs in
    // its hash, letting int overflow wrap.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= observableDatabaseHandler.hashCode();
    h$ *= 1000003;
    h$ ^= atomicDatabaseHandler.hashCode();
    h$ *= 1000003;
    h$ ^= singleDatabaseHandler.hashCode();
    return h$;
  }

  /**
   * Each setter overwrites any earlier value for its property and returns this so calls can chain;
   * one builder can call build() more than once, each time making a new instance from its current
   * values.
   */
  static final class Builder extends InsertConversationDAO.Builder {
    private ObservableDatabaseHandler observableDatabaseHandler;
    private AtomicDatabaseHandler atomicDatabaseHandler;
    private SingleDatabaseHandler singleDatabaseHandler;
    @Override
    public InsertConversationDAO.Builder observableDatabaseHandler(ObservableDatabaseHandler observableDatabaseHandler) {
      if (observableDatabaseHandler == null) {
        throw new NullPointerException("Null observableDatabaseHandler");
      }
      this.observableDatabaseHandler = observableDatabaseHandler;
      return this;
    }
    @Override
    public InsertConversationDAO.Builder atomicDatabaseHandler(AtomicDatabaseHandler atomicDatabaseHandler) {
      if (atomicDatabaseHandler == null) {
        throw new NullPointerException("Null atomicDatabaseHandler");
      }
      this.atomicDatabaseHandler = atomicDatabaseHandler;
      return this;
    }
    @Override
    public InsertConversationDAO.Builder singleDatabaseHandler(SingleDatabaseHandler singleDatabaseHandler) {
      if (singleDatabaseHandler == null) {
        throw new NullPointerException("Null singleDatabaseHandler");
      }
      this.singleDatabaseHandler = singleDatabaseHandler;
      return this;
    }
    @Override
    public InsertConversationDAO build() {
      // Collects the name of every unset handler before failing, so one exception reports them
      // all; with only the atomic handler set, the message reads "Missing required properties:
      // observableDatabaseHandler singleDatabaseHandler".
      String missing = "";
      if (observableDatabaseHandler == null) {
        missing += " observableDatabaseHandler";
      }
      if (atomicDatabaseHandler == null) {
        missing += " atomicDatabaseHandler";
      }
      if (singleDatabaseHandler == null) {
        missing += " singleDatabaseHandler";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_InsertConversationDAO(
          this.observableDatabaseHandler,
          this.atomicDatabaseHandler,
          this.singleDatabaseHandler);
    }
  }

}
