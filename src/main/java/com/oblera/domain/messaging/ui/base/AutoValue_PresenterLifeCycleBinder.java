/*
 * Immutable holder for a PresenterLifeCycleBinder's presenter list: it rejects a null list,
 * returns the same list reference from presenters(), and bases toString, equals and hashCode on
 * that list alone.
 */
package com.oblera.domain.messaging.ui.base;

import java.util.List;

final class AutoValue_PresenterLifeCycleBinder extends PresenterLifeCycleBinder {

  private final List<Presenter> presenters;

  AutoValue_PresenterLifeCycleBinder(
      List<Presenter> presenters) {
    if (presenters == null) {
      throw new NullPointerException("Null presenters");
    }
    this.presenters = presenters;
  }

  @Override
  List<Presenter> presenters() {
    return presenters;
  }

  @Override
  public String toString() {
    return "PresenterLifeCycleBinder{"
        + "presenters=" + presenters
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PresenterLifeCycleBinder) {
      PresenterLifeCycleBinder that = (PresenterLifeCycleBinder) o;
      return this.presenters.equals(that.presenters());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With one property the hash is (1 * 1000003) ^ presenters.hashCode(). An empty ArrayList
    // hashes to 1, so the result is 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= presenters.hashCode();
    return h$;
  }

}
